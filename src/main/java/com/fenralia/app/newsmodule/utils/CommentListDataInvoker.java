/*
 * Fetches one page of an article's top-level comments and hands it to a callback as a
 * CommentListDataReciver. In map, the raw JSON becomes the receiver: state is read from the root,
 * and the comments from data.meta. The stream then goes through RxUtils.schedulersTransformer, and
 * its subscription joins requests, so destory can cancel requests still in flight and drop the
 * callback.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.newsmodule.model.CommentListDataReciver;
import com.fenralia.app.newsmodule.model.NewsCommentItem;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

/** Asks the server for a page of an article's top-level comments; a failed request is a fault with its message. */
public class CommentListDataInvoker {
    /**
     * The page size is sent with every request. The page number is passed through as given.
     */
    public static final int PER_PAGE = 10;
    private DataInvokeCallBack<CommentListDataReciver> callback;
    private final CompositeDisposable requests = new CompositeDisposable();

    public CommentListDataInvoker(DataInvokeCallBack<CommentListDataReciver> callback) {
        this.callback = callback;
    }

    public void getCommentList(int type, String articleId, int page, String userid) {
        requests.add(DataInvokeUtil.getLanmeLorApi().getCommentList(type, articleId, page, PER_PAGE, userid)
                .map(json -> {
                    CommentListDataReciver reciver = new CommentListDataReciver();
                    reciver.state = json.optBoolean("state");
                    JSONObject data = json.optJSONObject("data");
                    // A missing data or meta leaves commentList null rather than empty, while
                    // state is still read.
                    JSONArray meta = data == null ? null : data.optJSONArray("meta");
                    if (meta != null) {
                        // Gson parses the array's text. A parse error fails the stream and reaches
                        // fault instead of success.
                        reciver.commentList = new Gson().fromJson(meta.toString(), new TypeToken<java.util.List<NewsCommentItem>>() {
                        }.getType());
                    }
                    return reciver;
                })
                .compose(RxUtils.schedulersTransformer())
                .subscribe(reciver -> {
                    if (callback != null) callback.success(reciver);
                }, error -> {
                    // String.valueOf turns a null message into the text "null" instead of
                    // throwing.
                    if (callback != null) callback.fault(String.valueOf(error.getMessage()));
                }));
    }

    public void destory() {
        // clear disposes pending requests but keeps the composite usable. Later calls still run,
        // but with the callback gone their results are ignored.
        requests.clear();
        callback = null;
    }
}
