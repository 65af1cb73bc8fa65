/*
 * Keeps the title, content, log container and agree view of one yunfu_adapter_orgmsg_item row.
 * Each view is looked up once, so binding a row needs no further findViewById.
 */
package com.fenralia.app.newsmodule.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.fenralia.app.newsmodule.R;

/** Binding of layout yunfu_adapter_orgmsg_item (as data binding would write it). */
public class YunfuAdapterOrgmsgItemBinding extends ViewDataBinding {
    public final TextView msgTitle;
    public final TextView msgContent;
    public final LinearLayout msgLog;
    public final View agree;

    private YunfuAdapterOrgmsgItemBinding(View root) {
        super(root);
        msgTitle = root.findViewById(R.id.msgTitle);
        msgContent = root.findViewById(R.id.msgContent);
        msgLog = root.findViewById(R.id.msgLog);
        agree = root.findViewById(R.id.agree);
    }

    /**
     * Creates the binding through the private constructor. Any id missing from the root leaves its
     * field null.
     */
    public static YunfuAdapterOrgmsgItemBinding bind(View root) {
        return new YunfuAdapterOrgmsgItemBinding(root);
    }
}
