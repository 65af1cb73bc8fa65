package com.fenralia.app.assembly.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/** Loads pictures into ImageViews through Glide. */
public class GlideUtils {
    /** The placeholder shows while loading and on failure; the transformation shapes the picture. */
    public static void loadUrl(String url, ImageView imageView, RequestListener<Drawable> listener, Drawable placeholder,
                               boolean skipMemoryCache, boolean dontAnimate, BitmapTransformation transformation) {
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder)
                .skipMemoryCache(skipMemoryCache).transform(transformation);
        if (dontAnimate) options = options.dontAnimate();
        Glide.with(imageView).load(url).apply(options).listener(listener).into(imageView);
    }
}
