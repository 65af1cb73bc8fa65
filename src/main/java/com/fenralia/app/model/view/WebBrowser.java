package com.fenralia.app.model.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The app's web view for pages and HTML from the server. */
public class WebBrowser extends WebView {
    public WebBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
