/*
 * Writes info-level log lines under the fixed tag "AppFactory".
 */
package com.fenralia.app.model.utils;

import android.util.Log;

public class LogUtil {
    public static void i(String message) {
        Log.i("AppFactory", message);
    }
}
