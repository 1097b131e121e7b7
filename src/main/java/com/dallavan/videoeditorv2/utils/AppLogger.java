/*
 * Writes debug messages to logcat, all under one tag so they can be filtered together.
 */
package com.dallavan.videoeditorv2.utils;

import android.util.Log;

public class AppLogger {
    private static final String TAG = "VideoEditor";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
