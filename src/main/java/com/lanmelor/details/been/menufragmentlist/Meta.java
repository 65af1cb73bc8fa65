package com.lanmelor.details.been.menufragmentlist;

import com.fenralia.app.model.news.ArticleItem;

import java.util.ArrayList;
import java.util.List;

/** One page of an author menu's content. */
public class Meta {
    public List<ArticleItem> article = new ArrayList<>();
}
