package com.fenralia.app.model.news;

/** An article detail result: state, the server's code ("3002"/"3003": no longer there) and the item. */
public class ArticleItemReciver {
    public boolean state;
    public String code;
    public ArticleItem articleItem;
    /** What the asker passed with its request, so it knows its own answer (compared by identity). */
    public Object otherData;
}
