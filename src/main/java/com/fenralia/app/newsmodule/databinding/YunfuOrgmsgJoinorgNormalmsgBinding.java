/*
 * Keeps the title, content and log container of a yunfu_orgmsg_joinorg_normalmsg view. Each is
 * looked up once by id.
 */
package com.fenralia.app.newsmodule.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.fenralia.app.newsmodule.R;

/** Binding of layout yunfu_orgmsg_joinorg_normalmsg (as data binding would write it). */
public class YunfuOrgmsgJoinorgNormalmsgBinding extends ViewDataBinding {
    public final TextView msgTitle;
    public final TextView msgContent;
    public final LinearLayout msgLog;

    private YunfuOrgmsgJoinorgNormalmsgBinding(View root) {
        super(root);
        msgTitle = root.findViewById(R.id.msgTitle);
        msgContent = root.findViewById(R.id.msgContent);
        msgLog = root.findViewById(R.id.msgLog);
    }

    /**
     * The only way to create one. Ids absent from the root leave their fields null.
     */
    public static YunfuOrgmsgJoinorgNormalmsgBinding bind(View root) {
        return new YunfuOrgmsgJoinorgNormalmsgBinding(root);
    }
}
