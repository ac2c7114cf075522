// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): common interface of all ad objects.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
