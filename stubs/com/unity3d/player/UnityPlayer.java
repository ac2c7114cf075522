// Stand-in for the Unity engine player (com.unity3d.player): records the messages the game would receive.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** Every message sent to the game, as "gameObject.method: message". */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String entry = gameObject + "." + method + ": " + message;
        Log.i("UnityPlayer", entry);
        // Only logged and recorded; no game receives it.
        messages.add(entry);
    }
}
