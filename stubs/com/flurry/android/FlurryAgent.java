// Stand-in for the Flurry analytics SDK (com.flurry.android): keeps events in memory, sends nothing.
package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    /** Every logged event, as "eventName {sorted params}". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private FlurryAgent() {
    }

    public static void logEvent(String eventName, Map<String, String> params) {
        Map<String, String> sorted = params == null
                ? new TreeMap<String, String>()
                : new TreeMap<String, String>(params);
        String entry = eventName + " " + sorted;
        Log.i(TAG, "logEvent " + entry);
        events.add(entry);
    }

    public static class Builder {

        private boolean logEnabled;
        private FlurryAgentListener listener;

        public Builder withLogEnabled(boolean enabled) {
            this.logEnabled = enabled;
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        public void build(Context context, String apiKey) {
            if (logEnabled) {
                Log.i(TAG, "session started (api key " + apiKey + ")");
            }
            final FlurryAgentListener l = listener;
            if (l != null) {
                // The session counts as started right after build, with no activity involved; the
                // real Flurry agent tracks sessions as activities start and stop.
                new Handler(Looper.getMainLooper()).post(l::onSessionStarted);
            }
        }
    }
}
