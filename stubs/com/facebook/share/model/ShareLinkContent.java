// Stand-in for the Facebook share SDK (com.facebook.share.model): link content type (only its class is used).
package com.facebook.share.model;

public class ShareLinkContent {
}
