/*
 * Reads one page of a catalog's content from a server answer. It appends each data.meta object as
 * an ArticleItem and each data.components object as a ComponentItem, and haveMore reports whether
 * a later page exists. Without a data object, both lists stay empty and more stays false.
 */
package com.fenralia.app.model.news;

import com.fenralia.app.model.component.ComponentItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A page of a catalog's content: data.meta (items), data.components and data.paging. */
public class ArticleListData extends BaseMessageReciver {
    public boolean more;
    public List<ArticleItem> articleList = new ArrayList<>();
    public List<ComponentItem> componentItems = new ArrayList<>();

    @Override
    public void readFromJson(JSONObject json) {
        super.readFromJson(json);
        JSONObject data = json.optJSONObject("data");
        if (data == null) return;
        JSONArray meta = data.optJSONArray("meta");
        // readFromJson appends to the lists, so reading a second answer into the same object adds
        // to the first page's items.
        for (int i = 0; meta != null && i < meta.length(); i++) articleList.add(ArticleItem.parse(meta.optJSONObject(i)));
        JSONArray components = data.optJSONArray("components");
        for (int i = 0; components != null && i < components.length(); i++) {
            componentItems.add(ComponentItem.parse(components.optJSONObject(i)));
        }
        JSONObject paging = data.optJSONObject("paging");
        // Both page numbers default to 1. For example, currentPage 2 and lastPage 5 gives true,
        // while a missing paging object gives false.
        more = paging != null && paging.optInt("currentPage", 1) < paging.optInt("lastPage", 1);
    }

    public boolean haveMore() {
        return more;
    }

    @Override
    public String toString() {
        return "ArticleListData{state=" + state + ", items=" + articleList.size() + ", more=" + more + "}";
    }
}
