package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's UnityPlayer, which only exists inside a Unity build. It plays the engine's side of
 * UnitySendMessage: each message is printed and kept in {@link #messages} for the example and the tests.
 */
public class UnityPlayer {
    /** Messages sent to Unity, each as {gameObject, method, message}. */
    public static final List<String[]> messages = new ArrayList<>();

    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("[Unity] " + gameObject + "." + method + "(" + message + ")");
        messages.add(new String[]{gameObject, method, message});
    }
}
