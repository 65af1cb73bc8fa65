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

        /** The home's navigation: one tab per entry. */
        public java.util.List<Navigate> navigate = new java.util.ArrayList<>();
        public OtherFunction otherFunction = new OtherFunction();
        /** The colour of the title bar's icons, "#RRGGBB". */
        public String content_show_top_color = "#333333";
        public String customDetailNavigateBgColor;
        /** 1 where lists show an item's hits, interactions, publish date, source and comments. */
        public int show_hit_count;
        public int show_interaction_count;
        public int show_publish_date;
        public int show_source;
        public int is_comment;
        /** 1: like buttons show the user's like state (and a like can be taken back); else they stay plain. */
        public int cancelSupport;
        /** The title and summary of what the app shares about itself; empty gives the app's own. */
        public String app_title;
        public String app_summary;
        /** The picture of an empty list (a URL; the local one while it loads or without it). */
        public String noContent;

        /** The CDN signing key and iv for play addresses (URLAuth). */
        public static class OtherConfig {
            public static String vms_cdn_key = "";
            public static String vms_cdn_iv = "";
        }

        public OtherFunction getOtherFunction() {
            return otherFunction;
        }

        /** The detail pages' bottom bar: the buttons shown and their icons. */
        public com.fenralia.app.reslib.config.NewsDetailStyleConfig newsDetailConfig;

        public com.fenralia.app.reslib.config.NewsDetailStyleConfig getNewsDetailConfig() {
            return newsDetailConfig;
        }
    }

    /** The ground behind a picture from the network until it loads. */
    public static int getDefaultImagLoadBackground() {
        return 0xFFF0F0F0;
    }

    public static class OtherFunction {
        /** Bookings close this many minutes before a programme starts. */
        public int push_appointment_time;
        /** 1 where items offer a like button. */
        public int support;

        public int getSupport() {
            return support;
        }
    }

    /** The picture shown while a picture loads or where there is none. */
    public static android.graphics.drawable.Drawable getDefaultImageLoadDrawable() {
        return new android.graphics.drawable.ColorDrawable(0xFFE5E5E5);
    }

    /** The device's last known latitude, as the location service stores it ("latitude"); null before one is known. */
    public static String getLatitude() {
        return com.tencent.mmkv.MMKV.defaultMMKV().decodeString("latitude", null);
    }

    public static String getLongitude() {
        return com.tencent.mmkv.MMKV.defaultMMKV().decodeString("longitude", null);
    }

    /** Where the device is ("address", stored as the JSON of an Address); null before it is known. */
    public static Address getAddress() {
        String json = com.tencent.mmkv.MMKV.defaultMMKV().decodeString("address", null);
        return json == null ? null : new Gson().fromJson(json, Address.class);
    }

    public static class Address {
        public String city;
        public String district;
    }

}
