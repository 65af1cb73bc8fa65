/*
 * Shows a paged, pull-to-refresh list of articles for one area, fetched by a catalog id read from
 * the launching article's custom params. onCreate reads the extras and loads the first page.
 * Refresh and load-more only set mPageIndex before calling getList, and the response handlers read
 * mPageIndex back. From it they decide whether to replace or append data, which state view to show
 * and whether more pages can load. Each subscription goes into compositeDisposable, which
 * onDestroy disposes.
 */
package com.fenralia.app.newsmodule.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.album.live.AreaLiveListAdapter
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.util.ClickUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONArray
import org.json.JSONObject

class AreaLiveListActivity : BaseBackActivity(), OnRefreshLoadMoreListener {
    override fun getLayoutResID(): Int {
        return R.layout.activity_area_live_list
    }

    private var mTitleStr: String? = null
    private var areaArticleItem: ArticleItem? = null
    private var mAdapter: AreaLiveListAdapter? = null
    private val mDataList: MutableList<ArticleItem> = mutableListOf()
    /**
     * 1-based page number; getList sends it, and both response handlers read it again when the
     * reply arrives.
     */
    private var mPageIndex = 1
    private var PAGE_SIZE = 20;
    private var catalogItem: CatalogItem? = CatalogItem()
    /**
     * Sent as catalog_id, with an empty string in its place when it is null.
     */
    private var mRcatalogid: String? = null;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTitleStr = intent.getStringExtra("title")
        areaArticleItem = intent.getParcelableExtra("data")
        // Kotlin's toString on a null value yields the text "null", so a missing article or
        // catalog field leaves that text in catid and catname rather than null.
        catalogItem?.catid = areaArticleItem?.catalogId.toString()
        catalogItem?.catname = areaArticleItem?.catalogName.toString()
        try {
            // A parse failure is caught and leaves mRcatalogid null; a movie object without
            // Rcatalogid gives an empty string.
            val appCustomParams = JSONObject(areaArticleItem?.appCustomParams)
            val movie = appCustomParams.optJSONObject("movie")
            mRcatalogid = movie?.optString("Rcatalogid")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        setTitle(mTitleStr)
        initView()
        initRecyclerView()
        initListener()
        onRefresh()
    }

    fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
    }

    private fun initRecyclerView() {
        mAdapter = AreaLiveListAdapter(mDataList)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = ViewUtils.generateRecyclerLinearLayoutManager(this, true)
        mAdapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
    }

    private fun initListener() {
        findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(this)
        loadingView.setOnClickListener {
            // Taps are ignored while the loading state is shown, so repeated taps do not start
            // parallel first-page requests.
            if ("loading" != currentState) {
                showStateView("loading", false)
                onRefresh()
            }
        }

        mAdapter?.setOnItemClickListener { adapter, view, position ->
            ClickUtils.delayClickable(view)
            mAdapter?.data?.get(position)?.let {
                //公共点击方法
                NewsItemClickUtils.OpenItemNewsHandle(this, it.type, it, catalogItem)
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    /**
     * Resetting to page 1 makes the response replace the list instead of appending to it.
     */
    private fun onRefresh() {
        mPageIndex = 1
        getList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }

    /**
     * The page is advanced before the request; the error handler moves it back so that a failed
     * load-more retries the same page.
     */
    private fun onLoadMore() {
        mPageIndex++
        getList()
    }

    /**
     * Requests page mPageIndex with PAGE_SIZE items. The four lambdas handle the result, the
     * error, completion (which does nothing) and the subscription, which is registered with
     * compositeDisposable.
     */
    fun getList() {
        val map: HashMap<String, Any?> = HashMap()
        map["catalog_id"] = mRcatalogid ?: ""
        map["page"] = mPageIndex
        map["perPage"] = PAGE_SIZE
        DataInvokeUtil.getLanmeLorApi().getArticleCmsList(map)
                .compose(RxUtils.schedulersTransformer())
                .subscribe({
                    // A reply that arrives after finish is dropped, so the views of a closing
                    // activity are not touched.
                    if (isFinishing){
                        return@subscribe
                    }
                    var cmsArray: JSONArray? = null
                    var lastPage = 1   //总页数
                    var currentPage = 1 //当前页数
                    // Page 1 ends the refresh animation and empties the list before new items are
                    // appended; later pages only end the load-more footer.
                    when (mPageIndex) {
                        1 -> {
                            findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            mDataList.clear()
                            mAdapter?.replaceData(mDataList)
                        }
                        else -> {
                            findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                    }
                    val addData: MutableList<ArticleItem> = mutableListOf()
                    var isEnableLoadMore = false
                    val state = it.optBoolean("state")
                    if (state) {
                        val dataObject = it.optJSONObject("data")
                        // 数据列表
                        cmsArray = dataObject?.optJSONArray("meta")
                        val paging = dataObject?.optJSONObject("paging")
                        if (paging != null) {
                            lastPage = paging.optInt("lastPage", 1)
                            currentPage = paging.optInt("currentPage", 1)
                            // More pages are offered only while the two values differ: lastPage 3
                            // with currentPage 2 enables load-more, currentPage 3 does not, and a
                            // missing paging object leaves it off.
                            isEnableLoadMore = lastPage != currentPage
                        }
                        if (cmsArray != null) {
                            // Items parsed before an exception stay in addData and are still
                            // shown.
                            try {
                                val length = cmsArray.length()
                                if (length > 0) {
                                    for (i in 0 until length) {
                                        val cmsObject = cmsArray.optJSONObject(i)
                                        var cmsItem = ArticleItem.parse(cmsObject)
                                        addData.add(cmsItem)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        mAdapter?.addData(addData)
                        // The empty state is decided only for page 1; an empty later page simply
                        // adds nothing.
                        if (mPageIndex == 1) {
                            if (mAdapter?.data == null || mAdapter?.data?.isEmpty() == true) {
                                showStateView("noContent", false)
                            } else {
                                closeStateView()
                            }
                        }
                    } else {
                        if (mPageIndex == 1) {
                            showStateView("noContent", false)
                        }
                    }


                    // With no more pages, the footer follows the last item and shows the
                    // no-more-data state instead of loading.
                    if (isEnableLoadMore) {
                        findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                        findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                    } else {
                        findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableFooterFollowWhenNoMoreData(true)
                        findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                    }
                }, {
                    if (isFinishing){
                        return@subscribe
                    }
                    // On page 1 the current items are kept, since only a successful reply clears
                    // them: if any exist the state view is closed, otherwise the network state is
                    // shown.
                    when (mPageIndex) {
                        1 -> {
                            findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            if (mAdapter?.data == null || mAdapter?.data?.isEmpty() == true) {
                                showStateView("network", false)
                                it?.printStackTrace()
                            } else {
                                if (mAdapter?.data?.isEmpty() == true) {
                                    showStateView("network", false)
                                    it?.printStackTrace()
                                } else {
                                    closeStateView()
                                }
                            }
                        }
                        else -> {
                            findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            // Undoing the increment from onLoadMore makes the next load-more ask
                            // for the same page again: a failed request for page 3 sets the index
                            // back to 2.
                            if (mPageIndex > 1) {
                                mPageIndex--
                            }
                        }
                    }
                }, {}, {
                    // Registering the disposable lets onDestroy cancel a request still in flight.
                    compositeDisposable.add(it)
                })
    }

    /**
     * Initialized during construction, so it exists before the first getList in onCreate
     * subscribes.
     */
    val compositeDisposable: CompositeDisposable = CompositeDisposable()
    override fun onDestroy() {
        super.onDestroy()
        // After disposal, a pending response no longer reaches the handlers.
        compositeDisposable.dispose()
    }

    companion object {
        /**
         * A null context starts nothing. The cast to Parcelable selects the putExtra overload
         * whose value onCreate reads back with getParcelableExtra.
         */
        @JvmStatic
        fun startActivity(context: Context?, areaArticleItem: ArticleItem?) {
            context ?: return
            val intent = Intent(context, AreaLiveListActivity::class.java)
            intent.putExtra("title", areaArticleItem?.title)
            intent.putExtra("data", areaArticleItem as Parcelable?)
            context.startActivity(intent)
        }
    }
}
