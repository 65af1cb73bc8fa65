package com.fenralia.app.share.view;

import android.content.Context;

import com.fenralia.app.newsmodule.view.PosterShareGridPop;

/** The plain share grid at the bottom of the screen (PosterShareGridPop without a poster). */
public class SharePopGridWindow extends PosterShareGridPop {
    public SharePopGridWindow(Context context) {
        super(context);
    }
}
