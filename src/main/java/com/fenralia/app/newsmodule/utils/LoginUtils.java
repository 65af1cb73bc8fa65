package com.fenralia.app.newsmodule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenralia.app.reslib.util.ModuleReferenceConfig;

/** Opens the sign-in screen. */
public class LoginUtils {
    public static void invokeLogin(Context context) {
        context.startActivity(new Intent().setClassName(context, ModuleReferenceConfig.LoginActivity));
    }

    /** For a result: the intent's extras go along, the caller hears requestCode back. */
    public static void invokeLogin(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent.setClassName(activity, ModuleReferenceConfig.LoginActivity), requestCode);
    }
}
