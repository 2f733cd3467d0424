/*
 * Gates the SDK's logcat output behind one static switch. For key, touch and generic-motion events
 * it formats a single line, replaces the given text view's text with it, and then passes the line
 * to the gated log.
 */
package com.talsavia.ptsdk.log;

import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Writes the SDK's log and shows a line for each input event in the screen's text view.
 */
public class Logger2 {
    private static final String TAG = "ptsdk";
    private static boolean enabled;

    public static void init() {
        // Logging is off after init; only setEnabled(true) turns log output on.
        enabled = false;
    }

    public static void setEnabled(boolean _enabled) {
        enabled = _enabled;
    }

    public static void log(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void logEvent(String tag, KeyEvent event, TextView view) {
        // Any action other than ACTION_DOWN, including ACTION_MULTIPLE, reads as up.
        String action = event.getAction() == KeyEvent.ACTION_DOWN ? "down" : "up";
        show(view, tag + ": key " + action + " " + event.getKeyCode());
    }

    public static void logEvent(String tag, MotionEvent event, TextView view) {
        show(view, tag + ": touch " + describe(event));
    }

    public static void logGenericMotionEvent(String tag, MotionEvent event, TextView view) {
        show(view, tag + ": generic motion " + describe(event));
    }

    private static String describe(MotionEvent event) {
        // A touch down at (300, 450) gives "ACTION_DOWN (300.0, 450.0)".
        return MotionEvent.actionToString(event.getAction()) + " (" + event.getX() + ", " + event.getY() + ")";
    }

    private static void show(TextView view, String line) {
        // The text is set even when logging is off, and a null view throws here before anything is
        // logged.
        view.setText(line);
        log(line);
    }
}
