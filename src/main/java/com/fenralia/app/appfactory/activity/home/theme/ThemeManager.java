package com.fenralia.app.appfactory.activity.home.theme;

import android.app.Activity;

import com.tencent.mmkv.MMKV;

/** Applies a theme skin: the in-use theme is kept under IN_USE_THEME; the default skin keeps none. */
public class ThemeManager {
    public static final String IN_USE_THEME = "IN_USE_THEME";
    /** Told to the screen that opened the applying one. */
    public static final int RESULT_THEME_CHANGED = 1000;

    public static final ThemeMeta defaultTheme = new ThemeMeta();

    public static ThemeMeta getDefaultTheme() {
        return defaultTheme;
    }

    /** Stores the theme as the in-use one (the default one removes it) and closes the applying screen. */
    public static void setTheme(Activity activity, ThemeMeta theme) {
        if (theme == null || theme == defaultTheme) {
            MMKV.defaultMMKV().removeValueForKey(IN_USE_THEME);
        } else {
            MMKV.defaultMMKV().encode(IN_USE_THEME, theme);
        }
        activity.setResult(RESULT_THEME_CHANGED);
        activity.finish();
    }
}
