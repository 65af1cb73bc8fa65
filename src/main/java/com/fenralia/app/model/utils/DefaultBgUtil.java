package com.fenralia.app.model.utils;

import android.content.Context;

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

public class DefaultBgUtil {
    /** The colour that tints the app's accents: the main colour of the app config. */
    public static int getTintColor(Context context) {
        return AppFactoryGlobalConfig.getAppServerConfigInfo(context).getMainColor();
    }
}
