package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player: it holds the game's activity, and prints and keeps
 * each message sent to the game's scripts.
 */
public class UnityPlayer {
    public static Activity currentActivity;
    public static final List<String> messages = new ArrayList<String>();

    /**
     * Unity passes this call to the named object's script method, but this stub only prints and
     * records it.
     */
    public static void UnitySendMessage(String gameObject, String method, String param) {
        String message = gameObject + "." + method + "(" + param + ")";
        System.out.println("UnitySendMessage " + message);
        messages.add(message);
    }
}
