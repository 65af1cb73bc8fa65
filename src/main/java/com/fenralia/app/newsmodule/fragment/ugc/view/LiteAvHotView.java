/*
 * Shows a horizontal strip of catalog names, each written with a leading "#".
 */
package com.fenralia.app.newsmodule.fragment.ugc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenralia.app.newsmodule.fragment.ugc.mod.CmsCatalogListResult;

import java.util.List;

/** A row of the hot short-video catalogs, by name. */
public class LiteAvHotView extends HorizontalScrollView {
    private final LinearLayout row;

    public LiteAvHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A HorizontalScrollView holds a single child, so all the names go into one LinearLayout,
        // which is horizontal by default.
        row = new LinearLayout(context);
        addView(row);
    }

    public void setCmsCatalogList(List<CmsCatalogListResult.CmsCatalog> catalogs) {
        // The old names are removed first, so each call replaces the strip instead of adding to
        // it.
        row.removeAllViews();
        for (CmsCatalogListResult.CmsCatalog catalog : catalogs) {
            TextView name = new TextView(getContext());
            name.setText("#" + catalog.catname);
            name.setPadding(24, 12, 24, 12);
            row.addView(name);
        }
    }
}
