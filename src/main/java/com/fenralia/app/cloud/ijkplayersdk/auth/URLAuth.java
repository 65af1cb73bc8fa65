package com.fenralia.app.cloud.ijkplayersdk.auth;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The CDN signing of play addresses: an item's encrypted CDN config (AES/CBC, the app's key and iv) holds its code. */
public class URLAuth {
    public static class Mode {
        public String code;

        public String getCode() {
            return code;
        }
    }

    /** The item's CDN mode, or null when it has none or it cannot be read with the key. */
    public static Mode EncrptMode(String cdnConfigEncrypt, String key, String iv) {
        if (TextUtils.isEmpty(cdnConfigEncrypt) || TextUtils.isEmpty(key) || TextUtils.isEmpty(iv)) return null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv.getBytes("UTF-8")));
            String plain = new String(cipher.doFinal(Base64.decode(cdnConfigEncrypt, Base64.DEFAULT)), "UTF-8");
            Mode mode = new Mode();
            mode.code = new org.json.JSONObject(plain).optString("code");
            return mode;
        } catch (Exception e) {
            return null;
        }
    }
}
