/*
 * Routes a tap on a component card. With an element, the element is parsed as an article and
 * opened through NewsItemClickUtils, under a catalog built from the component's navigate_id and
 * title. Without an element, navigate_type and navigate_id open NavFragmentActivity. A null
 * component does nothing.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.content.Intent;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.activity.NavFragmentActivity;

import org.json.JSONObject;

/** Opens what a component card leads to: one of its elements, or else the component's own target page. */
public class ComponentClickUtils {
    public static void OpenItemComponent(Context context, ComponentItem item, JSONObject element) {
        if (item == null) return;
        // A missing raw object is read as an empty one, so each lookup below yields an empty
        // string.
        JSONObject data = item.orginDataObject == null ? new JSONObject() : item.orginDataObject;
        if (element != null) {
            ArticleItem article = ArticleItem.parse(element);
            CatalogItem catalog = new CatalogItem();
            catalog.catid = data.optString("navigate_id");
            catalog.catname = item.title;
            NewsItemClickUtils.OpenItemNewsHandle(context, article.type, article, catalog);
            return;
        }
        // Without navigate_id no page opens. optString returns an empty string for a missing key.
        if (data.optString("navigate_id").isEmpty()) return;
        context.startActivity(new Intent(context, NavFragmentActivity.class)
                .putExtra("type", data.optString("navigate_type"))
                .putExtra("id", data.optString("navigate_id"))
                .putExtra("title", item.title));
    }
}
