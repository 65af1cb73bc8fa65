/*
 * Shows a catalog as a vertical component list and a two-column staggered article grid, topped by
 * a hot-catalog view. initView reads the catalog id, sets up the paging cache and adapters, and
 * starts the CMS catalog request. It then replays locally saved page-one data through success, or
 * asks NewsListDataInvoker for page one. The invoker answers through success or fault. The shared
 * page cursor is reset by onRefresh and incremented by onLoadMore before each request, so both
 * callbacks see the page just asked for. Page one replaces components and articles and saves them;
 * later pages only append.
 */
package com.fenralia.app.newsmodule.fragment.ugc

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.fenralia.app.fbnavsk.initFStyle
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.view.floatwin.FloatButtonGroup
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.fragment.ugc.mod.CmsCatalogListResult
import com.fenralia.app.newsmodule.fragment.ugc.view.LiteAvHotView
import com.fenralia.app.newsmodule.utils.ContentListCache
import com.fenralia.app.newsmodule.utils.GridItemDecoration
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import com.fenralia.app.newsmodule.utils.readData
import com.fenralia.app.newsmodule.utils.saveData
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class LiteAvHomeFragment : HqyNavFragment(), DataInvokeCallBack<ArticleListData>, OnRefreshLoadMoreListener {
    /**
     * Read from the "id" argument; initView force-unwraps it for the cache, so it must be present.
     */
    private var catalogID: String? = null
    private var catalogItem: CatalogItem? = null
    /**
     * A value of 1 sends a response down the replace-and-save path in success.
     */
    private var page = 1
    /**
     * The same page size goes to the request and to the content cache.
     */
    private var perPage = 15
    private lateinit var dataInvoker: NewsListDataInvoker
    private lateinit var componentAdapter: BaseComponentAdapter<ComponentItem>
    private lateinit var contentAdapter: LiteAvListAdapter2
    override fun getLayoutResID(): Int {
        return R.layout.fragment_liteav_home_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // hadChoosed comes from the base class: chosen instances style the refresh layout with
        // initFStyle, others take the navPaddingTopMatch path.
        if (hadChoosed) {
            initFStyle(this, this.view?.findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout), null)
        } else {
            navPaddingTopMatch(this)
        }
    }

    override fun initView() {
        if (fragmentArguments != null) {
            // New arguments are kept in saveInstanceArguments, so a later initView without
            // fragmentArguments recovers the same id and catalog.
            saveInstanceArguments = fragmentArguments
            catalogID = fragmentArguments!!.getString("id")
            catalogItem = fragmentArguments!!.getParcelable("catalog")
        } else if (saveInstanceArguments != null) {
            catalogID = saveInstanceArguments!!.getString("id")
            catalogItem = saveInstanceArguments!!.getParcelable("catalog")
        }
        loadingView = findViewById(R.id.mLoadingView)
        contentListCache.setPageSize(perPage)
        contentListCache.setCatalogId(catalogID!!)
        requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshLoadMoreListener(this)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView1).run {
            layoutManager = LinearLayoutManager(requireContext())
            componentAdapter = BaseComponentAdapter(requireContext())
            componentAdapter.setCatalogItem(catalogItem)
            adapter = componentAdapter
        }

        contentAdapter = LiteAvListAdapter2(requireContext())
        contentAdapter.setNavigateId(catalogID.toString())

        // The decoration gets the same column count of 2 and the dimen10 spacing.
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView2).run {
            layoutManager = staggeredGridLayoutManager;
            addItemDecoration(GridItemDecoration(2, requireContext().resources.getDimensionPixelSize(R.dimen.dimen10), false))
            adapter = contentAdapter
        }

        dataInvoker = NewsListDataInvoker(this)
        // The catalog request runs beside the article load; its result only feeds the hot view.
        getCmsCatalogList()
        contentListCache.clear()
        showStateView(TYPE_LOADING, false)
        // This is page-one JSON saved under the same key that success writes. A non-empty article
        // list is shown at once through success with page still 1, with no network request.
        val localData = readData(this, catalogID.toString(), ArticleListData::class.java)
        if (localData != null && localData.articleList.size > 0) {
            success(localData)
        } else {
            getData()
        }
    }


    private fun getData() {
        dataInvoker.getArticleListById(
            catalogID.toString(),
            page,
            perPage
        )
    }

    override fun success(data: ArticleListData?) {
        // Refresh and load-more are re-enabled and both indicators stopped, even when data is
        // null.
        requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(true)
        requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(true)
        requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
        requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore(true)
        if (data != null) {
            // The saved raw JSON lets the next initView start from cache; clearing the articles
            // before addData makes page one replace the list.
            if (page == 1) {
                saveData(this, catalogID.toString(), data.orginData.toString() + "")
                componentAdapter.setData(data.componentItems)
                contentAdapter.getData().clear()
                val dataObject = data.orginData.optJSONObject("data")
                // The float window is built only when the response's data object has the float
                // field; otherwise any earlier one is hidden.
                if (FloatButtonGroup.haveFloatField(dataObject)) {
                    initFloatWin(dataObject)
                } else {
                    hideFloatWin()
                }
            }
            contentAdapter.setPageIndex(page)
            contentAdapter.addData(data.articleList)
            // When haveMore is false, the no-more-data state is set so further load-more stops.
            requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setNoMoreData(
                !data.haveMore()
            )
            closeStateView()
            // After page N is shown, the cache's page number becomes N + 1 before preload2. For
            // example, after page 1 it holds 2.
            contentListCache.setPageNum(page + 1)
            contentListCache.preload2()
        }
    }

    /**
     * Resets the refresh layout the same way success does; only a first-page failure shows the
     * no-content state view.
     */
    override fun fault(data: Any?) {
        requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(true)
        requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(true)
        requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
        requireView().findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore(true)
        // A failed load-more keeps the list and asks for the same page next time.
        if (page > 1) page-- else showStateView(TYPE_NO_CONTENT, false)
    }

    /**
     * Cleared in initView and onRefresh; success moves its page number forward.
     */
    var contentListCache = ContentListCache<Any>(null)

    override fun onRefresh(refreshLayout: RefreshLayout) {
        getCmsCatalogList()
        // Resetting page before getData makes the response take the page-one replace path.
        page = 1
        contentListCache.clear()
        getData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request; fault steps it back if the load fails.
        page++
        getData()
    }

    private fun getCmsCatalogList() {
        // The response is parsed into CmsCatalogListResult and passed through the Rx scheduler
        // transformer before the subscriber touches the view; errors go to an empty handler, and
        // the hot view keeps its earlier list.
        DataInvokeUtil.getLanmeLorApi().getCmsCatalogList(31)
            .compose(TransUtils.fastJSonTransform(CmsCatalogListResult::class.java))
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ result ->
                // Drop the first catalog before handing the list to the hot view
                if (result.data.getMeta().isNotEmpty()) {
                    // The emptiness check keeps removeAt(0) from throwing on an empty meta list.
                    result.data.getMeta().removeAt(0)
                }
                requireView().findViewById<LiteAvHotView>(R.id.hotView).setCmsCatalogList(result.data.getMeta())
            }, { })
    }
}
