/*
 * Requests a channel's programme list, either for one date or for a span of days around today. The
 * JSON is parsed into LiveProgramListReciver and passed to the callback. Both entry points share
 * load, which keeps each subscription in a CompositeDisposable. destory cancels pending requests
 * and drops the callback, so later results are ignored.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.LiveProgramListReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONObject;

/** Loads a channel's (the item's) programme guide around a day. */
public class VideoLiveProgramListInvoker {
    /**
     * Not final because destory sets it to null; both subscribers check for that.
     */
    private DataInvokeCallBack<LiveProgramListReciver> callback;
    private final CompositeDisposable requests = new CompositeDisposable();

    public VideoLiveProgramListInvoker(DataInvokeCallBack<LiveProgramListReciver> callback) {
        this.callback = callback;
    }

    public void getLiveVideoProgramList(ArticleItem item, String date) {
        // item.id identifies the channel; date is sent exactly as the caller formatted it.
        load(DataInvokeUtil.getLanmeLorApi().getLiveProgramList(item.id, date));
    }

    private void load(Observable<JSONObject> request) {
        requests.add(request
                .map(json -> {
                    LiveProgramListReciver reciver = new LiveProgramListReciver();
                    reciver.readFromJson(json);
                    return reciver;
                })
                .compose(RxUtils.schedulersTransformer())
                .subscribe(reciver -> {
                    // The payload's state is not checked here: whatever the server returns is
                    // passed on as success, and only errors reach fault.
                    if (callback != null) callback.success(reciver);
                }, error -> {
                    // String.valueOf sends the text "null" when the error has no message.
                    if (callback != null) callback.fault(String.valueOf(error.getMessage()));
                }));
    }

    public void destory() {
        // clear keeps the container usable for later loads; the null callback silences their
        // results.
        requests.clear();
        callback = null;
    }

    /** The channel's guide from daysBefore days before today to daysAfter days after it, one entry per day. */
    public void getLiveVideoProgramListByDays(ArticleItem item, int daysBefore, int daysAfter) {
        // Today's date in DateUtils' programme format is the centre of the span; with daysBefore 2
        // and daysAfter 1 it covers today-2 through today+1.
        String today = com.fenralia.app.nav2.utils.DateUtils.getDateFormatProgram();
        load(DataInvokeUtil.getLanmeLorApi().getLiveProgramListByDays(item.id, today, daysBefore, daysAfter));
    }
}
