package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.activity.AudioLiveColumnHomeActivity;
import com.fenralia.app.newsmodule.activity.NewsDetailActivity;
import com.fenralia.app.newsmodule.drama.DramaDetailActivity;

/** Opens a content item in the screen for its type, with the "data" and "catalog" extras (a station through its column home's start). */
public class NewsItemClickUtils {
    public static void OpenItemNewsHandle(Context context, int type, Parcelable item, CatalogItem catalog) {
        Class<?> screen;
        switch (type) {
            case 10: // a radio station with its catalog: its column home
                AudioLiveColumnHomeActivity.startActivity(context, (ArticleItem) item, catalog);
                return;
            case 21:
                screen = DramaDetailActivity.class;
                break;
            case 30: // an article's live room
                screen = com.gardavia.HeBeiXMLDetailActivity.class;
                break;
            default:
                screen = NewsDetailActivity.class;
        }
        context.startActivity(new Intent(context, screen).putExtra("data", item).putExtra("catalog", catalog));
    }
}
