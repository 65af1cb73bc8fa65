package com.fenralia.app.reslib.enums;

import android.content.Context;
import android.graphics.Color;

import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

import io.reactivex.schedulers.Schedulers;

/** The app config that the server lists, loaded once at start. */
public class AppFactoryGlobalConfig {
    private static ServerAppConfigInfo serverAppConfigInfo = new ServerAppConfigInfo();

    /** Asks the server for the app config; the defaults stay when it can't be had. */
    public static void loadAppServerConfig() {
        try {
            JSONObject answer = DataInvokeUtil.getLanmeLorApi().getAppConfig().subscribeOn(Schedulers.io()).blockingFirst();
            JSONObject data = answer.optJSONObject("data");
            if (answer.optBoolean("state") && data != null) {
                serverAppConfigInfo = new Gson().fromJson(data.toString(), ServerAppConfigInfo.class);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static ServerAppConfigInfo getAppServerConfigInfo(Context context) {
        return serverAppConfigInfo;
    }

    public static class ServerAppConfigInfo {
        /** 1 while the app is shown in grey (mourning) mode. */
        public int is_grey;
        /** The app's main colour, "#RRGGBB". */
        public String color = "#3385FF";

        public int getMainColor() {
            return Color.parseColor(color);
        }
    }

    /** What a picture shows while it loads or when it can't. */
    public static android.graphics.drawable.Drawable getDefaultImageLoadDrawable() {
        return new android.graphics.drawable.ColorDrawable(0xFFEEEEEE);
    }
}
