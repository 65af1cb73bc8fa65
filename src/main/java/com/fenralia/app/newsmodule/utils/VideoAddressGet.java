package com.fenralia.app.newsmodule.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/** The play addresses of an item's video/audio JSON ("address": [{url, reviewUrl...}]); empty when it has none. */
public class VideoAddressGet {
    public static JSONArray getAddress(JSONObject video) {
        JSONArray address = video == null ? null : video.optJSONArray("address");
        return address == null ? new JSONArray() : address;
    }
}
