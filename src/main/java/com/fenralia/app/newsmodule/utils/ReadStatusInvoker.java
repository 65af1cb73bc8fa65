/*
 * Sends a read report for an article id with a type and a status. The reply is parsed into
 * BaseMessageReciver, and the callback hears success when its state is true, or fault with the
 * server's message. The subscription is not kept, so the request cannot be cancelled.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;

/** Reports a read of an article to the server (which counts it in the article's hitCount). */
public class ReadStatusInvoker {
    /**
     * Final and never cleared, and both subscribers call it without a null check, so it must not
     * be null.
     */
    private final DataInvokeCallBack<BaseMessageReciver> callback;

    public ReadStatusInvoker(DataInvokeCallBack<BaseMessageReciver> callback) {
        this.callback = callback;
    }

    public void readStatistics(String id, int type, int status) {
        DataInvokeUtil.getLanmeLorApi().readStatistics(id, type, status)
                .map(json -> {
                    BaseMessageReciver reciver = new BaseMessageReciver();
                    reciver.readFromJson(json);
                    return reciver;
                })
                .compose(RxUtils.schedulersTransformer())
                .subscribe(reciver -> {
                    // A false state passes on the raw JSON's message; optString gives an empty
                    // string when the key is absent.
                    if (reciver.state) callback.success(reciver);
                    else callback.fault(reciver.orginData.optString("message"));
                }, error -> callback.fault(String.valueOf(error.getMessage())));
    }
}
