/*
 * Passes a tag and a message to Android's warning-level log.
 */
package com.fenralia.app.user.utils;

import android.util.Log;

public class LogUtil {
    public static void logw(String tag, String message) {
        Log.w(tag, message);
    }
}
