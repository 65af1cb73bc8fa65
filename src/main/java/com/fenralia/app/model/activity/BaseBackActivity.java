package com.fenralia.app.model.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.app.reslib.R;

/** A screen under the common title bar (back arrow and title), whose colour the screen chooses. */
public abstract class BaseBackActivity extends BaseBackActivity4NoDetail {
    protected ViewGroup mTitileBar;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitileBar = findViewById(R.id.title_bar);
        if (!getFitSystemWindow()) mTitileBar.setVisibility(android.view.View.GONE); // drawn under the status bar: the screen's own top bar
        titleView = findViewById(R.id.title_text);
        ImageView back = findViewById(R.id.title_back);
        back.setOnClickListener(v -> finish());
        titleView.setText(getTitle());
        String topColor = getContent_show_top_color();
        if (topColor != null) {
            titleView.setTextColor(Color.parseColor(topColor));
            back.setColorFilter(Color.parseColor(topColor));
        }
    }

    /** The base layout holds the title bar; the screen's own layout goes below it. */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_base_back);
        getLayoutInflater().inflate(layoutResID, findViewById(R.id.base_content), true);
    }

    /** The colour of the title and back arrow, "#RRGGBB"; null keeps the layout's. */
    public String getContent_show_top_color() {
        return null;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleView != null) titleView.setText(title);
    }
}
