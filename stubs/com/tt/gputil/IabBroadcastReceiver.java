// Stand-in for the game's Google Play billing helper (com.tt.gputil): re-queries on purchase updates.
package com.tt.gputil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface Listener {
        void queryInventory();
    }

    private final Listener listener;

    public IabBroadcastReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.queryInventory();
        }
    }
}
