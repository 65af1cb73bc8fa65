/*
 * Keeps the signed-in user as Gson JSON in the default MMKV store. getUserInfo, and the static
 * isLogin through it, reads and decodes the stored text on every call and replaces the static
 * userinfo with the result. save writes the text and sets userinfo, so userinfo matches whichever
 * of the two ran last. A user counts as signed in when its userid is non-empty.
 */
package com.fenralia.app.user.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

/** The signed-in user, kept in MMKV under USER_INFO; an empty one when nobody is signed in. */
public class UserInfo {
    private static final String KEY = "USER_INFO";
    /** The user that getUserInfo read last. */
    public static UserInfo userinfo = new UserInfo();

    private String userid;
    private String nickname;
    private String avatar;
    private String mobile;
    private String invitationCode;
    private String access_token;
    private String spider_userid;

    public static UserInfo getUserInfo(Context context) {
        String stored = MMKV.defaultMMKV().decodeString(KEY, null);
        // With nothing stored, an empty UserInfo comes back, and its null userid makes isLogin
        // false.
        userinfo = stored == null ? new UserInfo() : new Gson().fromJson(stored, UserInfo.class);
        return userinfo;
    }

    public static boolean isLogin(Context context) {
        return getUserInfo(context).isLogin();
    }

    /** Keeps the user that signed in. */
    public static void save(UserInfo user) {
        MMKV.defaultMMKV().encode(KEY, new Gson().toJson(user));
        userinfo = user;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(userid);
    }

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getSpider_userid() {
        return spider_userid;
    }
}
