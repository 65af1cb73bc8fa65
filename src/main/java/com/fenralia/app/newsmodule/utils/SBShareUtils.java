/*
 * Builds and edits the share-grid items kept in the inherited BaseShareGridData.
 * initBaseShareGridData fills it from ShareGridClickUtil's platform map and adds copy-link; the
 * add methods append the poster items, and removeGridItem drops items by label. ShareGridClickUtil
 * matches taps by these labels, so a label is what ties a cell to its action.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The items of the share grid: the share platforms and the app's own actions on what is shared. */
public class SBShareUtils extends com.fenralia.app.share.utils.ShareGridDataUtil {
    public static final String CopyLink = "复制链接";
    public static final String SharePoster = "分享海报";
    public static final String Save2Phone = "保存到手机";

    public static class Item {
        public final String label;

        public Item(String label) {
            this.label = label;
        }
    }

    /** The platforms, then copying the link. */
    public void initBaseShareGridData(Context context) {
        // Cleared first, so a second call rebuilds the list instead of doubling it.
        BaseShareGridData.clear();
        // The order follows the LinkedHashMap's keys, which are filled in the order of the
        // Platform values.
        for (String label : ShareGridClickUtil.shareMediaMap.keySet()) BaseShareGridData.add(new Item(label));
        BaseShareGridData.add(new Item(CopyLink));
    }

    public void removeGridItem(String label) {
        for (Iterator<Item> it = BaseShareGridData.iterator(); it.hasNext(); ) {
            // Iterator.remove drops every matching item without a ConcurrentModificationException.
            // A null label matches nothing.
            if (it.next().label.equals(label)) it.remove();
        }
    }

    public void addPosterShareItem() {
        // Nothing checks for an existing poster item, so a second call adds another one.
        BaseShareGridData.add(new Item(SharePoster));
    }

    public void addSavePosterImage() {
        BaseShareGridData.add(new Item(Save2Phone));
    }
}
