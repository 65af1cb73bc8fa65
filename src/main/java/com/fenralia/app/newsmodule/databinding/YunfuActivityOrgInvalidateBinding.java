/*
 * Gives typed access to the views of yunfu_activity_org_invalidate. The two ViewStubs are wrapped
 * in ViewStubProxy, so the admin or normal message block can be inflated only when it is needed.
 * inflate creates the layout without a parent and passes it to bind.
 */
package com.fenralia.app.newsmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.fenralia.app.newsmodule.R;

/** Binding of layout yunfu_activity_org_invalidate (as data binding would write it). */
public class YunfuActivityOrgInvalidateBinding extends ViewDataBinding {
    /**
     * The proxy holds the stub until it is inflated. After inflation, its root is the inflated
     * view.
     */
    public final ViewStubProxy adminMsgInfo;
    public final ViewStubProxy normalMsgInfo;
    public final TextView hadAgree;
    public final View refuse;
    public final View agree;

    private YunfuActivityOrgInvalidateBinding(View root) {
        super(root);
        adminMsgInfo = new ViewStubProxy((ViewStub) root.findViewById(R.id.adminMsgInfo));
        normalMsgInfo = new ViewStubProxy((ViewStub) root.findViewById(R.id.normalMsgInfo));
        hadAgree = root.findViewById(R.id.hadAgree);
        refuse = root.findViewById(R.id.refuse);
        agree = root.findViewById(R.id.agree);
    }

    public static YunfuActivityOrgInvalidateBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout_* attributes are not applied until the view is
        // added to a container.
        return bind(inflater.inflate(R.layout.yunfu_activity_org_invalidate, null, false));
    }

    public static YunfuActivityOrgInvalidateBinding bind(View root) {
        return new YunfuActivityOrgInvalidateBinding(root);
    }
}
