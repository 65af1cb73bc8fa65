package com.fenralia.app.model.news;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One page of a content list as the server answers it: {state, data: {meta: [items]}}. */
public class ArticleListData {
    public boolean state;
    public List<ArticleItem> articleList = new ArrayList<>();

    public void readFromJson(JSONObject json) {
        state = json.optBoolean("state");
        JSONObject data = json.optJSONObject("data");
        JSONArray meta = data == null ? null : data.optJSONArray("meta");
        if (meta != null) {
            articleList = new Gson().fromJson(meta.toString(), new TypeToken<List<ArticleItem>>() {}.getType());
        }
    }
}
