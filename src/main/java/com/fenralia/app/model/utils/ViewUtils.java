/*
 * Small view helpers: a non-reversed linear layout manager in either orientation, a short toast
 * that does nothing for a null context, and a walk from a context to its activity.
 */
package com.fenralia.app.model.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** View helpers. */
public class ViewUtils {
    public static RecyclerView.LayoutManager generateRecyclerLinearLayoutManager(Context context, boolean vertical) {
        return new LinearLayoutManager(context, vertical ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false);
    }

    public static void showToast(Context context, String text) {
        if (context != null) Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** The activity a (possibly wrapped, e.g. tinted) context belongs to, or null. */
    public static Object searchTintContextHostActivity(Context context) {
        // The loop unwraps getBaseContext until it reaches an Activity or a context that wraps
        // nothing further, so an application context returns null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? context : null;
    }
}
