// Stand-in for XTabLayout (com.androidkun.xtablayout, not served): one tab per page title of a ViewPager,
// the selected one in the indicator colour and underlined; a tap on a tab turns the pager to its page.
package com.androidkun.xtablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class XTabLayout extends LinearLayout {
    private final Paint paint = new Paint();
    private int indicatorColor = 0xFF3385FF;
    private int selected;

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicatorColor = color;
        select(selected);
    }

    /**
     * Tabs built here are plain TextViews outside the Tab list, so getTabAt gives null for them.
     * This is unlike XTabLayout, whose setupWithViewPager adds them as Tabs that getTabAt returns.
     */
    public void setupWithViewPager(ViewPager pager) {
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            int page = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? indicatorColor : 0xFF666666);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(selected);
        if (tab == null) return;
        paint.setColor(indicatorColor);
        float line = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(tab.getLeft() + tab.getWidth() / 4f, getHeight() - line, tab.getRight() - tab.getWidth() / 4f, getHeight(), paint);
    }

    /** A tab shown through its custom view; a tap selects it, or reselects it when it is the selected one. */
    public static class Tab {
        private View customView;
        private int position;
        private XTabLayout parent;

        public View getCustomView() {
            return customView;
        }

        public Tab setCustomView(View view) {
            customView = view;
            return this;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            parent.selectTab(this);
        }

        public boolean isSelected() {
            return parent.selectedTab == this;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> tabListeners = new ArrayList<>();
    private Tab selectedTab;

    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        return tab;
    }

    /**
     * Adding the first tab here selects nothing and tells no listener, unlike XTabLayout, which
     * selects the first tab added.
     */
    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        tab.customView.setOnClickListener(v -> selectTab(tab));
        addView(tab.customView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        tabListeners.add(listener);
    }

    private void selectTab(Tab tab) {
        Tab old = selectedTab;
        selectedTab = tab;
        selected = tab.position;
        invalidate();
        for (OnTabSelectedListener listener : new ArrayList<>(tabListeners)) {
            if (old == tab) {
                listener.onTabReselected(tab);
            } else {
                if (old != null) listener.onTabUnselected(old);
                listener.onTabSelected(tab);
            }
        }
    }
}
