/*
 * Requests a playback address for a channel code over the span from startMs to endMs. It passes
 * the parsed BaseMessageReciver to the callback: success when its state is true, otherwise a fault
 * with the answer's message. A failed request becomes a fault with the error text. destory cancels
 * pending requests and drops the callback.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;

import io.reactivex.disposables.CompositeDisposable;

/** Asks the server for the playback url (data.url) of a live channel's stretch between two times. */
public class LiveMediaPlayBackInvoker {
    private DataInvokeCallBack<BaseMessageReciver> callback;
    private final CompositeDisposable requests = new CompositeDisposable();

    public LiveMediaPlayBackInvoker(DataInvokeCallBack<BaseMessageReciver> callback) {
        this.callback = callback;
    }

    public void getLiveUrlPlayBackUrl(String reviewUrl, String code, long startMs, long endMs) {
        requests.add(DataInvokeUtil.getLanmeLorApi().getLivePlayBackUrl(reviewUrl, code, startMs, endMs)
                .map(json -> {
                    BaseMessageReciver reciver = new BaseMessageReciver();
                    reciver.readFromJson(json);
                    return reciver;
                })
                .compose(RxUtils.schedulersTransformer())
                .subscribe(reciver -> {
                    if (callback == null) return;
                    // On success the whole receiver is passed on. On a refusal the message is read
                    // with optString, so an absent message gives an empty string.
                    if (reciver.state) callback.success(reciver);
                    else callback.fault(reciver.orginData.optString("message"));
                }, error -> {
                    // A null error message becomes the text "null" rather than throwing.
                    if (callback != null) callback.fault(String.valueOf(error.getMessage()));
                }));
    }

    public void destory() {
        // The composite stays usable after clear. New calls still run but report nothing, because
        // the callback is null.
        requests.clear();
        callback = null;
    }
}
