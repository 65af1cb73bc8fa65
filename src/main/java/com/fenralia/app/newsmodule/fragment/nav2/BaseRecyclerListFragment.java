/*
 * Base fragment for nav pages that show one catalog as a scrolling list. It reads the catalog id
 * from the arguments, then finds the list, refresh layout and loading view. It sets the layout
 * manager before asking the subclass for its adapter. The refresh and load-more callbacks are
 * empty here.
 */
package com.fenralia.app.newsmodule.fragment.nav2;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.nav2.fragment.HqyNavFragment;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.view.XSmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/** A nav page that lists its catalog (argument "id") page by page, with refresh and load more. */
public abstract class BaseRecyclerListFragment<A extends RecyclerView.Adapter<?>> extends HqyNavFragment
        implements OnRefreshLoadMoreListener {
    /**
     * Stays null when the fragment has no arguments or no "id" entry.
     */
    protected String catalogID;
    /**
     * Paging starts at page 1 with 20 rows per page; both fields are left for subclasses to read
     * and change.
     */
    protected int pageIndex = 1;
    protected int perPageSize = 20;
    protected BaseRecyclerListView recyclerView;
    protected RefreshLayout refreshLayout;
    protected A recyclerAdapter;

    /** Made after recyclerView is found. */
    protected abstract A getRecyclerAdapter();

    /**
     * Gives a vertical list by default; override it to use a grid or another layout.
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected void initArgs() {
        super.initArgs();
        if (getArguments() != null) catalogID = getArguments().getString("id");
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        // Typed as XSmartRefreshLayout to register the listener, then kept through the
        // RefreshLayout interface.
        XSmartRefreshLayout refresh = findViewById(R.id.refreshLayout);
        refresh.setOnRefreshLoadMoreListener(this);
        refreshLayout = refresh;
        loadingView = findViewById(R.id.mLoadingView);
        initStateView();
        // The layout manager is set before the adapter is made, which matches the promise on
        // getRecyclerAdapter.
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerAdapter = getRecyclerAdapter();
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * Does nothing here, so a subclass that wants pull-to-refresh must override it.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    }
}
