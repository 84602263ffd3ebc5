/*
 * Writes debug-level Logcat messages. Every method ends in the two-argument log, and the
 * one-argument forms use the AudioLog tag.
 */
package app.util;

import android.util.Log;

/**
 * Debug log helper; a/c/g are DeviceInfo's calls and log the same way.
 */
public final class AudioLog {
    public static final String TAG = "AudioLog";

    private AudioLog() {
    }

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.d.
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void print(String msg) {
        log(TAG, msg);
    }

    public static void d(String msg) {
        log(TAG, msg);
    }

    public static void a(String tag, String msg) {
        log(tag, msg);
    }

    public static void c(String tag, String msg) {
        log(tag, msg);
    }

    public static void g(String tag, String msg) {
        log(tag, msg);
    }
}
