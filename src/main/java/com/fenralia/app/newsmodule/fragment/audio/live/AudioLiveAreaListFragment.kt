/*
 * Shows a paged, four-column grid of articles for one catalog, fetched through a
 * NewsListDataInvoker whose results come back to the inner callback classes. initArgs creates the
 * callback before the invoker, because the invoker receives the callback when it is constructed.
 * initView starts the first refresh. refresh and loadMore set the shared pageIndex and then
 * request that page. The callback reads the same pageIndex to decide whether to replace or append
 * the adapter data, whether to finish the pull-to-refresh, and whether to rebuild the float
 * window. On failure the callback steps pageIndex back, shows a state view and shows a toast.
 */
package com.fenralia.app.newsmodule.fragment.audio.live

import android.graphics.Color
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.utils.LogUtil
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.model.view.floatwin.FloatButtonGroup
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.AreaLiveListActivity
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.newsmodule.fragment.nav2.BaseRecyclerListFragment
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import com.scwang.smartrefresh.layout.api.RefreshLayout

class AudioLiveAreaListFragment : BaseRecyclerListFragment<AudioLiveAreaListAdapter>(),
    BaseRecyclerAdapter.ItemClickListener {

    /**
     * Assigned in initCallBackInstance and passed to the invoker; it stays null if constructing
     * the callback throws.
     */
    var dataCallback: BaseDataInvokeCallBack<out BaseMessageReciver>? = null
    /**
     * load dereferences this with !!, so initDataInvoker must have run before any refresh or
     * loadMore.
     */
    var dataInvoker: NewsListDataInvoker? = null
    val LOGIN = 1
    val REFRESH = 2
    /**
     * Decides what a tap on loadingImage does: LOGIN starts login, and any other value reloads
     * page 1. load sets it back to REFRESH on every request.
     */
    var Mode = REFRESH

    override fun getLayoutResID(): Int {
        return R.layout.fragment_audio_live_area_list;
    }

    override fun getRecyclerAdapter(): AudioLiveAreaListAdapter {
        // The span count of 4 matches getLayoutManager, and dimen13 is passed for both spacing
        // arguments. Each call to this method adds another decoration.
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                4,
                resources.getDimensionPixelSize(R.dimen.dimen13),
                resources.getDimensionPixelSize(R.dimen.dimen13),
                false
            )
        )
        val adapter = AudioLiveAreaListAdapter(activity)
        adapter.setItemClickListener(this)
        return adapter
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(activity, 4).apply {
            orientation = GridLayoutManager.VERTICAL
        }
    }

    override fun initView() {
        super.initView()
        recyclerView.setBackgroundColor(Color.parseColor("#FFF4F4F4"))
        // Depending on Mode, tapping the loading image either starts login or shows the loading
        // state and requests page 1 again.
        loadingImage.setOnClickListener {
            if (Mode == LOGIN) {
                LoginUtils.invokeLogin(activity)
            } else {
                showStateView(TYPE_LOADING, false)
                refresh()
            }
        }

        refresh()
    }

    override fun initArgs() {
        super.initArgs()
        // The callback is created first because initDataInvoker passes dataCallback into the
        // invoker's constructor.
        initCallBackInstance()
        initDataInvoker()
    }

    protected fun refresh() {
        // Pages are numbered from 1, and the callback treats page 1 as a full replace of the list.
        pageIndex = 1
        load()
    }

    protected fun loadMore() {
        // pageIndex is incremented before the request and fault decrements it again. If a request
        // for page 3 fails, pageIndex is left at 2 and the next loadMore asks for page 3 again.
        pageIndex += 1
        load()
    }

    private fun load() {
        Mode = REFRESH
        // The response arrives in BaseNewsDataInvokeCallBack.success or in fault.
        dataInvoker!!.getArticleListById(catalogID, pageIndex, perPageSize)
    }

    protected fun initDataInvoker() {
        dataInvoker = NewsListDataInvoker(dataCallback)
    }

    private fun initCallBackInstance() {
        try {
            dataCallback = BaseNewsDataInvokeCallBack()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class BaseNewsDataInvokeCallBack :
        BaseDataInvokeCallBack<ArticleListData>() {
        /**
         * Applies one page of results. Page 1 ends the pull-to-refresh, rebuilds or hides the
         * float window, and replaces the list. Later pages are appended. A false state or a null
         * articleList is passed to fault.
         */
        override fun success(result: ArticleListData?) {
            if (pageIndex == 1) {
                refreshLayout.finishRefresh()
            }
            if (result!!.state) {
                result.let {
                    // When more is false, the layout is told that no further page exists.
                    if (!it.more) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                    // The float-button configuration is read from the raw JSON "data" object and
                    // is applied only for page 1.
                    val data = it.orginData.optJSONObject("data");
                    if (pageIndex == 1) {
                        if (FloatButtonGroup.haveFloatField(data)) {
                            initFloatWin(data)
                        } else {
                            hideFloatWin()
                        }
                    }

                    if (it.articleList != null) {
                        closeStateView()
                        if (pageIndex == 1) {
                            recyclerAdapter.data.clear()
                        }
                        // The count is taken before addAll so the insert notice starts at the
                        // first new row. With 20 existing items and 20 new ones, positions 20 to
                        // 39 are reported.
                        val start = recyclerAdapter.itemCount
                        recyclerAdapter.data.addAll(it.articleList)
                        LogUtil.i("result.componentItems " + it.componentItems.size)
                        if (pageIndex == 1) {
                            recyclerView.notifyDataSetChanged()
                        } else {
                            recyclerView.notifyItemRangeInserted(start, it.articleList.size)
                        }
                    } else {
                        fault(null)
                    }
                }
            } else {
                fault(null)
            }

        }
    }

    abstract inner class BaseDataInvokeCallBack<T> : DataInvokeCallBack<T> {
        override fun fault(`object`: Any?) {
            refreshLayout.finishRefresh(false)
            refreshLayout.finishLoadMore()
            // Undoes the page change made by refresh or loadMore. After a failed first page
            // pageIndex is 0, so a following loadMore requests page 1 again.
            pageIndex--
            if (`object` != null && recyclerAdapter != null && (recyclerAdapter.data == null || recyclerAdapter.data.size == 0)) {
                showStateView(TYPE_NET_NOT_GIVE_FORCE, false);
            } else {
                if (recyclerAdapter != null && (recyclerAdapter.data == null || recyclerAdapter.data.size == 0)) {
                    showStateView(TYPE_NO_CONTENT, false);
                } else {
                    showStateView(TYPE_NO_CONTENT, false);
                }
            }

            // The toast is shown on every failure, whichever state view was chosen.
            ViewUtils.showToast(activity, "获取数据失败")
        }
    }

    override fun onItemClick(index: Int, isFromAdaptor: Boolean, adapter: BaseRecyclerAdapter<*>?) {
        // index is the adapter position, and the item at that position is cast to ArticleItem
        // before being passed on.
        AreaLiveListActivity.startActivity(
            requireContext(), recyclerAdapter.data[index] as ArticleItem
        )
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadMore()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the invoker together with the fragment.
        dataInvoker?.destory()
    }

    protected val dataInvokeCallBackClass: Class<out BaseDataInvokeCallBack<out BaseMessageReciver>?>
        get() = BaseNewsDataInvokeCallBack::class.java
}
