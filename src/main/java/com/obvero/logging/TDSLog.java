/*
 * Gates Android logging behind one shared static level, writing every message under the tag
 * "Unity" when the level allows its severity.
 */
package com.obvero.logging;

import android.util.Log;

public class TDSLog {

    /**
     * Takes any int, and it is not clamped; values above 3 behave like 3.
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void error(String message) {
        // Levels are cumulative: 0 allows errors, 1 adds warnings, 2 adds info and 3 adds verbose,
        // while a negative level silences everything.
        if (logLevel >= 0) {
            Log.e(TAG, message);
        }
    }

    public static void error(String message, Throwable throwable) {
        if (logLevel >= 0) {
            Log.e(TAG, message, throwable);
        }
    }

    public static void warning(String message) {
        if (logLevel >= 1) {
            Log.w(TAG, message);
        }
    }

    public static void warning(String message, Throwable throwable) {
        if (logLevel >= 1) {
            Log.w(TAG, message, throwable);
        }
    }

    public static void info(String message) {
        if (logLevel >= 2) {
            Log.i(TAG, message);
        }
    }

    public static void info(String message, Throwable throwable) {
        if (logLevel >= 2) {
            Log.i(TAG, message, throwable);
        }
    }

    public static void verbose(String message) {
        if (logLevel >= 3) {
            Log.v(TAG, message);
        }
    }

    public static void verbose(String message, Throwable throwable) {
        if (logLevel >= 3) {
            Log.v(TAG, message, throwable);
        }
    }

    private static final String TAG = "Unity";
    /**
     * Defaults to 0, so until setLogLevel is called only errors are written.
     */
    private static int logLevel;
}
