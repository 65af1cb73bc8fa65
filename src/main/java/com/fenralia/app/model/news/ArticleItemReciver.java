package com.fenralia.app.model.news;

/** An article detail result: state, the server's code ("3002"/"3003": no longer there) and the item. */
public class ArticleItemReciver {
    public boolean state;
    public String code;
    public ArticleItem articleItem;
    /** What the asker passed with its request, so it knows its own answer (compared by identity). */
    public Object otherData;

    /** The detail answer {state, code, data} as a result. */
    public static ArticleItemReciver parse(org.json.JSONObject answer) {
        ArticleItemReciver result = new ArticleItemReciver();
        result.state = answer.optBoolean("state");
        result.code = answer.optString("code", null);
        org.json.JSONObject data = answer.optJSONObject("data");
        if (data != null) result.articleItem = ArticleItem.parse(data);
        return result;
    }
}
