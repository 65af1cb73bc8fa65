/*
 * Requests one page of a catalog's article list, parses the JSON into ArticleListData and reports
 * to the callback. A true state gives success; otherwise fault gets the server's message or the
 * error's. Every request is kept in a CompositeDisposable so destory can cancel the ones still
 * pending and detach the callback.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;

import io.reactivex.disposables.CompositeDisposable;

/** Loads pages of a catalog's content for its callback: success(ArticleListData) or fault(message). */
public class NewsListDataInvoker {
    /**
     * Not final because destory sets it to null; both subscribers check for that before calling
     * it.
     */
    private DataInvokeCallBack callback;
    private final CompositeDisposable requests = new CompositeDisposable();

    public NewsListDataInvoker(DataInvokeCallBack callback) {
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    public void getArticleListById(String catalogId, int page, int perPage) {
        // Added to requests so that destory's clear disposes it if it is still running.
        requests.add(DataInvokeUtil.getLanmeLorApi().getArticleList(catalogId, page, perPage)
                .map(json -> {
                    ArticleListData data = new ArticleListData();
                    data.readFromJson(json);
                    return data;
                })
                .compose(RxUtils.schedulersTransformer())
                .subscribe(data -> {
                    // After destory the callback is null, and a result that arrives then is
                    // dropped.
                    if (callback == null) return;
                    if (data.state) callback.success(data);
                    else callback.fault(data.orginData.optString("message"));
                }, error -> {
                    // String.valueOf turns a null message into the text "null" rather than passing
                    // null on.
                    if (callback != null) callback.fault(String.valueOf(error.getMessage()));
                }));
    }

    /** Drops the requests under way and the callback. */
    public void destory() {
        // clear, unlike dispose, leaves the container able to take new requests afterwards.
        requests.clear();
        callback = null;
    }
}
