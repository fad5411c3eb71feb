// Stand-in for the Unity runtime's com.unity3d.player.UnityPlayer: keeps the host activity and
// records every UnitySendMessage call (object, method, message) for a run or test to read back.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    private static final List<String[]> messages = new ArrayList<>();

    /**
     * Only logs and records the call, whereas Unity delivers the message to that method on the
     * named GameObject.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.d("UnityPlayer", obj + "." + method + "(" + msg + ")");
        synchronized (messages) {
            messages.add(new String[]{obj, method, msg});
        }
    }

    /** A copy of the calls so far, each {gameObject, method, message}, oldest first. */
    public static List<String[]> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    public static void clearMessages() {
        synchronized (messages) {
            messages.clear();
        }
    }
}
