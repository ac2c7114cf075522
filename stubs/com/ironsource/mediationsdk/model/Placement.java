// Stand-in for the ironSource SDK (com.ironsource.mediationsdk.model): the placement of a rewarded video.
package com.ironsource.mediationsdk.model;

/**
 * Empty; the SDK's carries reward name and amount.
 */
public class Placement {
}
