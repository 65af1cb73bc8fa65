package com.lanmelor.model.listitem;

import com.fenralia.app.model.news.ArticleItem;

/** One row of an account's publish list: the content item it shows. */
public class LanmeLorListItem {
    public ArticleItem articleItem;

    public LanmeLorListItem(ArticleItem articleItem) {
        this.articleItem = articleItem;
    }
}
