package com.fenralia.app.model.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** View helpers. */
public class ViewUtils {
    /** The activity a (possibly wrapped, e.g. tinted) context belongs to, or null. */
    public static Object searchTintContextHostActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? context : null;
    }
}
