/*
 * Loads one page of a catalog's articles in the background and appends them to items. Catalog,
 * page and size must be set before preload2. Each preload2 destroys the earlier
 * NewsListDataInvoker and makes a new one. Failures are ignored, so items stays as it was.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;

import java.util.ArrayList;
import java.util.List;

/** Fetches a catalog's next page ahead of time (preload2) and keeps its items. */
public class ContentListCache<T> {
    /**
     * Until the setters change them, a load asks for page 1 with 20 items.
     */
    private int pageSize = 20;
    private int pageNum = 1;
    private String catalogId;
    public final List<ArticleItem> items = new ArrayList<>();
    private NewsListDataInvoker invoker;

    public ContentListCache(Object owner) {
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void clear() {
        // Empties items but keeps the catalog, page and size settings.
        if (invoker != null) invoker.destory();
        items.clear();
    }

    /** Loads page pageNum into items. */
    public void preload2() {
        if (invoker != null) invoker.destory();
        invoker = new NewsListDataInvoker(new DataInvokeCallBack<ArticleListData>() {
            @Override
            public void success(ArticleListData result) {
                // Items are appended, never replaced. pageNum is not advanced here, so loading the
                // same page twice adds its items twice.
                items.addAll(result.articleList);
            }

            @Override
            public void fault(Object error) {
            }
        });
        invoker.getArticleListById(catalogId, pageNum, pageSize);
    }
}
