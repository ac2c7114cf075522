// Stand-in for the Flurry analytics SDK (com.flurry.android): session listener.
package com.flurry.android;

public interface FlurryAgentListener {

    void onSessionStarted();
}
