package com.fenralia.app.newsmodule.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenralia.app.model.activity.BaseBackActivity4NoDetail;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;

/**
 * A detail screen over its article: the screen's layout above the bottom bar (like, comment and
 * share), which stays hidden until refreshBottomStyle fills it from the article.
 */
public abstract class StyleSetActivity extends BaseBackActivity4NoDetail {
    protected ArticleItem articleItem;
    protected CatalogItem catalogItem;
    /** The state view over the content, if the screen shows one. */
    protected View loadingView;

    /** The base layout holds the bottom bar; the screen's own layout goes above it. */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_style_set);
        getLayoutInflater().inflate(layoutResID, findViewById(R.id.style_content), true);
    }

    public void showLikeButtonWithConfig(boolean show) {
        findViewById(R.id.style_like).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Shows the bar with the item's like count, its comment count when it takes comments, and share when it has an address. */
    public void refreshBottomStyle(ArticleItem item, int style) {
        findViewById(R.id.style_bottom_bar).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.style_like)).setText(String.valueOf(item.supportCount));
        TextView comment = findViewById(R.id.style_comment);
        comment.setVisibility("1".equals(item.isComment) ? View.VISIBLE : View.GONE);
        comment.setText(String.valueOf(item.commentCount));
        findViewById(R.id.style_share).setVisibility(TextUtils.isEmpty(item.shareUrl) ? View.GONE : View.VISIBLE);
    }

    public void closeStateView() {
        if (loadingView != null) loadingView.setVisibility(View.GONE);
    }
}
