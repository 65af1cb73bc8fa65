// Stand-in for SmartRefreshLayout 1.x (not served): a vertical layout around one content view. A pull
// down at the top (or autoRefresh) refreshes; reaching the end of a RecyclerView content (or
// autoLoadMore) loads more, until finishLoadMoreWithNoMoreData. No header or footer animation.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true, enableLoadMore = true, noMoreData;
    private boolean refreshing, loading;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only a RecyclerView child loads more on reaching its end here; SmartRefreshLayout does
        // this for other scrollable content too.
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (dy > 0 && !view.canScrollVertically(1)) autoLoadMore();
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing && disableContentWhenRefresh || loading && disableContentWhenLoading) return true;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        // Dragging down a quarter of the height starts the refresh at once, before release;
        // SmartRefreshLayout waits for the release.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - downY > getHeight() / 4f
                && getChildCount() > 0 && !getChildAt(0).canScrollVertically(-1)) {
            return autoRefresh();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        return this;
    }

    /** Starts a refresh as a pull down would; false when refreshing is off or already running. */
    public boolean autoRefresh() {
        // Without a listener nothing starts here; SmartRefreshLayout still enters refreshing and
        // ends it itself after 3 s.
        if (!enableRefresh || refreshing || refreshListener == null) return false;
        refreshing = true;
        noMoreData = false;
        refreshListener.onRefresh(this);
        return true;
    }

    /** Starts loading more as reaching the end would; false when off, running or out of data. */
    public boolean autoLoadMore() {
        if (!enableLoadMore || noMoreData || loading || refreshing || loadMoreListener == null) return false;
        loading = true;
        loadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        return this;
    }

    /** success=false: the refresh failed (no difference without a header). */
    public SmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh();
    }

    public SmartRefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore();
    }

    // Header and footer: shown over the content's top and bottom edge while a pull lasts; they hear
    // the pull's states (the drag past triggerRate x height means "release").
    private RefreshHeader refreshHeader;
    private RefreshFooter refreshFooter;
    private float headerTriggerRate = 1f, footerTriggerRate = 1f, pullStartY;
    private RefreshState headerState = RefreshState.None,
            footerState = RefreshState.None;

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        refreshHeader = header;
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        refreshFooter = footer;
        return this;
    }

    public RefreshHeader getRefreshHeader() {
        return refreshHeader;
    }

    public RefreshFooter getRefreshFooter() {
        return refreshFooter;
    }

    public SmartRefreshLayout setHeaderTriggerRate(float rate) {
        headerTriggerRate = rate;
        return this;
    }

    public SmartRefreshLayout setFooterTriggerRate(float rate) {
        footerTriggerRate = rate;
        return this;
    }

    /** Over-scroll, bounce, nested scroll and the footer's follow have no effect here. */
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        return this;
    }

    public SmartRefreshLayout setEnableOverScrollBounce(boolean enabled) {
        return this;
    }

    public SmartRefreshLayout setEnableNestedScroll(boolean enabled) {
        return this;
    }

    public SmartRefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        return this;
    }

    public SmartRefreshLayout setEnableFooterFollowWhenNoMoreData(boolean enabled) {
        return this;
    }

    /** Reaching the end of the content always loads more here. */
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addEdgeView(refreshHeader, Gravity.TOP);
        addEdgeView(refreshFooter, Gravity.BOTTOM);
    }

    private void addEdgeView(RefreshInternal edge, int gravity) {
        if (edge == null || edge.getView().getParent() != null) return;
        edge.getView().setVisibility(View.GONE);
        // Edge views lie over the content, which never moves; SmartRefreshLayout puts the header
        // above the content and moves the content with the pull.
        addView(edge.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (refreshHeader == null && refreshFooter == null || getChildCount() == 0) return super.dispatchTouchEvent(ev);
        // Child 0 is the content; SmartRefreshLayout sorts XML children into header, content and
        // footer, so a header declared first would be content here.
        View content = getChildAt(0);
        float dy = ev.getY() - pullStartY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dy > 0 && enableRefresh && !content.canScrollVertically(-1)) {
                    setHeaderState(dy >= headerTriggerRate * getHeight()
                            ? RefreshState.ReleaseToRefresh
                            : RefreshState.PullDownToRefresh);
                } else if (dy < 0 && enableLoadMore && !content.canScrollVertically(1)) {
                    setFooterState(-dy >= footerTriggerRate * getHeight()
                            ? RefreshState.ReleaseToLoad
                            : RefreshState.PullUpToLoad);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // No spinner animation: a released pull starts its action and the edge view goes.
                if (headerState == RefreshState.ReleaseToRefresh) autoRefresh();
                // The header drops straight to None; SmartRefreshLayout takes it through
                // RefreshReleased, Refreshing and RefreshFinish, and through PullDownCanceled on a
                // cancelled pull.
                setHeaderState(RefreshState.None);
                if (footerState == RefreshState.ReleaseToLoad) {
                    autoLoadMore();
                    setFooterState(RefreshState.None);
                } else if (footerState != RefreshState.None) {
                    setFooterState(RefreshState.PullUpCanceled);
                    setFooterState(RefreshState.None);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setHeaderState(RefreshState state) {
        if (refreshHeader == null || state == headerState) return;
        RefreshState old = headerState;
        headerState = state;
        refreshHeader.onStateChanged(this, old, state);
        refreshHeader.getView().setVisibility(state == RefreshState.None ? View.GONE : View.VISIBLE);
    }

    private void setFooterState(RefreshState state) {
        if (refreshFooter == null || state == footerState) return;
        RefreshState old = footerState;
        footerState = state;
        refreshFooter.onStateChanged(this, old, state);
        refreshFooter.getView().setVisibility(state == RefreshState.None ? View.GONE : View.VISIBLE);
    }

    /** Refreshing, Loading or None (no second-level pull here). */
    public RefreshState getState() {
        return refreshing ? RefreshState.Refreshing
                : loading ? RefreshState.Loading
                : RefreshState.None;
    }

    /** How far the footer may be dragged (no footer drawn here). */
    public SmartRefreshLayout setFooterMaxDragRate(float rate) {
        return this;
    }

    /** Starts a refresh after delayed ms, as autoRefresh() would then. */
    public boolean autoRefresh(int delayed) {
        // True means only that the call was posted, even if autoRefresh() refuses it later;
        // SmartRefreshLayout checks its state and enable flag first.
        return postDelayed(this::autoRefresh, delayed);
    }

    /** While refreshing (loading), the content gets no touches. */
    private boolean disableContentWhenRefresh, disableContentWhenLoading;

    public SmartRefreshLayout setDisableContentWhenRefresh(boolean disable) {
        disableContentWhenRefresh = disable;
        return this;
    }

    public SmartRefreshLayout setDisableContentWhenLoading(boolean disable) {
        disableContentWhenLoading = disable;
        return this;
    }
}
