package com.fenralia.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** The app's refresh layout. */
public class XSmartRefreshLayout extends SmartRefreshLayout {
    public XSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int headerTextColor;

    /** The colour of the pull header's text. */
    public void setHeaderTextColor(int color) {
        headerTextColor = color;
    }

    /** Behind a banner the refresh area takes the banner's colour. */
    public void setCmp26Style(int color) {
        setBackgroundColor(color);
    }

    private int footerTextColor;

    /** The colour of the load-more footer's text. */
    public void setFooterTextColor(int color) {
        footerTextColor = color;
    }
}
