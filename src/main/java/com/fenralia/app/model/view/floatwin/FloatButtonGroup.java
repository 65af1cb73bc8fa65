/*
 * Shows a catalog page's floating button from data.float_window.image. show reads that path
 * without null checks, so call it only when haveFloatField is true for the same data.
 */
package com.fenralia.app.model.view.floatwin;

import android.content.Context;
import android.widget.ImageView;

import com.fenralia.app.assembly.util.FunKt;

import org.json.JSONObject;

/** The floating button a catalog page may carry (data.float_window: image). */
public class FloatButtonGroup extends ImageView {
    public FloatButtonGroup(Context context) {
        super(context);
    }

    public static boolean haveFloatField(JSONObject data) {
        JSONObject window = data == null ? null : data.optJSONObject("float_window");
        return window != null && !window.optString("image").isEmpty();
    }

    public void show(JSONObject data) {
        FunKt.load(this, data.optJSONObject("float_window").optString("image"));
        setVisibility(VISIBLE);
    }
}
