/*
 * Turns each JSON answer of the followed accounts' video call into a LanmeLorAttentionListResult
 * inside an Rx stream. Callers apply handleAttentionList with compose, and its map step wraps each
 * object of data.meta in a LanmeLorListItem.
 */
package com.lanmelor.model.attentionlist;

import com.fenralia.app.model.news.ArticleItem;
import com.google.gson.Gson;
import com.lanmelor.model.listitem.LanmeLorListItem;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.ObservableTransformer;

/** Reads the followed accounts' videos answer (data.meta: articles); an answer with state false is an error. */
public class LanmeLorRxUtils {
    public static ObservableTransformer<JSONObject, LanmeLorAttentionListResult> handleAttentionList() {
        return upstream -> upstream.map(json -> {
            // Throwing inside map ends the stream with onError carrying the answer's message. A
            // missing state counts as false, and a missing data or meta yields an empty list.
            if (!json.optBoolean("state")) throw new IllegalStateException(json.optString("message"));
            LanmeLorAttentionListResult result = new LanmeLorAttentionListResult();
            JSONObject data = json.optJSONObject("data");
            JSONArray meta = data == null ? null : data.optJSONArray("meta");
            for (int i = 0; meta != null && i < meta.length(); i++) {
                result.lanmeLorListItemList.add(new LanmeLorListItem(new Gson().fromJson(meta.optJSONObject(i).toString(), ArticleItem.class)));
            }
            return result;
        });
    }
}
