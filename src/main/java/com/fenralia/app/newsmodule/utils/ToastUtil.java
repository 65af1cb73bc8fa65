/*
 * Shows short toasts from a string resource or from text; one variant places the toast in the
 * centre of the screen.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** A toast in the middle of the screen. */
    public static void showCustomView(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // CENTER with zero offsets replaces the default position near the bottom.
        toast.setGravity(android.view.Gravity.CENTER, 0, 0);
        toast.show();
    }
}
