package com.fenralia.app.newsmodule.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;

import java.util.LinkedHashMap;
import java.util.Map;

import sharesdk.ShareSdk;

/** What a tap on the share grid does with a content item: copies its link or shares it to that platform. */
public class ShareGridClickUtil {
    /** The platforms by their grid label. */
    public static final Map<String, ShareSdk.Platform> shareMediaMap = new LinkedHashMap<>();

    static {
        for (ShareSdk.Platform platform : ShareSdk.Platform.values()) shareMediaMap.put(platform.label, platform);
    }

    public static void ShareGridClickHandle(SBShareUtils shareUtils, int position, ArticleItem item, CatalogItem catalog, Activity activity) {
        String label = shareUtils.BaseShareGridData.get(position).label;
        if (SBShareUtils.CopyLink.equals(label)) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(item.title, item.url));
            ToastUtil.show(activity, "链接已复制");
        } else if (shareMediaMap.containsKey(label)) {
            ShareSdk.shareLink(activity, shareMediaMap.get(label), item.title, item.summary, item.url, item.logo);
        }
    }

    /** The same for a grid filled by SBShareUtils; extra is unused. */
    public static void ShareGridClickHandle(com.fenralia.app.share.utils.ShareGridDataUtil shareUtils, int position, ArticleItem item, CatalogItem catalog, Activity activity, Object extra) {
        ShareGridClickHandle((SBShareUtils) shareUtils, position, item, catalog, activity);
    }
}
