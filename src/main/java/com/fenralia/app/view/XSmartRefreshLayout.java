package com.fenralia.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** The app's refresh layout. */
public class XSmartRefreshLayout extends SmartRefreshLayout {
    public XSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
