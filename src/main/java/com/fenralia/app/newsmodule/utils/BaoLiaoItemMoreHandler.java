package com.fenralia.app.newsmodule.utils;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.fenralia.app.newsmodule.fragment.SimpleBottomSheetDialog;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;

/** The "more" actions of a list item. */
public class BaoLiaoItemMoreHandler {
    static final String[] REASONS = {"色情低俗", "广告骚扰", "违法违规", "其他"};

    /** Asks for a reason and reports the user (the author of the item) to the server. */
    public static void showReportDialog(Context context, String userId, FragmentManager fragmentManager) {
        if (context == null) return;
        SimpleBottomSheetDialog dialog = new SimpleBottomSheetDialog(context, (index, tagData) ->
                DataInvokeUtil.getLanmeLorApi().report(userId, REASONS[index])
                        .compose(RxUtils.schedulersTransformer())
                        .subscribe(answer -> ToastUtil.show(context, answer.optBoolean("state") ? "举报成功" : "举报失败"),
                                error -> ToastUtil.show(context, "举报失败")));
        dialog.show(REASONS);
    }
}
