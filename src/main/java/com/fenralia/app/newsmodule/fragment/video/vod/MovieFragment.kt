/*
 * Shows a three-column grid of video items for one catalog, with three horizontal filter rows
 * (country, type, year) above it. Data arrives by two paths. Until a filter entry is tapped,
 * refresh and loadMore page through the catalog's article list via NewsListDataInvoker, whose
 * results land in BaseNewsDataInvokeCallBack. After a tap, they call getDramaData, which queries
 * the series API with the chosen filters and builds ArticleItem objects itself. Both paths share
 * pageIndex and movieGridAdapter: page 1 clears the grid, later pages append, and failures step
 * pageIndex back. load() needs the invoker that initArgs builds, so initArgs must have run before
 * the first refresh.
 */
package com.fenralia.app.newsmodule.fragment.video.vod

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.LogUtil
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.model.view.floatwin.FloatButtonGroup
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import com.fenralia.app.reslib.enums.Navigate
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor
import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as the grid adapter's ItemClickListener, so taps on a movie cell arrive in onItemClick.
 */
class MovieFragment : HqyNavFragment(), BaseRecyclerAdapter.ItemClickListener {
    /**
     * Set true by the first tap on any filter entry and never reset. From then on, refresh and
     * loadMore go through getDramaData instead of load, even if every row is back on its leading
     * entry.
     */
    private var chooseType: Boolean = false
    var catalogItem: CatalogItem? = null
    val LOGIN: Int = 1
    val REFRESH: Int = 2
    var dataCallback: BaseDataInvokeCallBack<out BaseMessageReciver>? = null
    var dataInvoker: NewsListDataInvoker? = null
    var catalogID: String? = null
    var Mode: Int = REFRESH
    /**
     * 1-based page number shared by both loading paths. refresh resets it to 1, loadMore
     * increments it before the request, and failure handlers step it back.
     */
    var pageIndex: Int = 1
    /**
     * Page size sent by both paths: as perPageSize to the invoker and as pageSize to the series
     * API.
     */
    var perPageSize: Int = 20
    /**
     * The three filter rows each keep their own choosePosition, and getDramaData combines all
     * three into one query.
     */
    lateinit var typeAdapter: CategoryAdapter
    lateinit var countryAdapter: CategoryAdapter
    lateinit var yearAdapter: CategoryAdapter

    override fun getLayoutResID(): Int {
        return R.layout.movie_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navPaddingTopMatch(this)
    }

    /**
     * Wires the search entry, pull-to-refresh and load-more, the grid, the retry image and the
     * three filter rows, then starts the first page load and the category request.
     */
    override fun initView() {
        getView()?.findViewById<FrameLayout>(R.id.layout_search)?.setOnClickListener {
            val activityIntent = Intent()
            activityIntent.setClassName(requireContext(), "com.fenralia.app.appfactory.activity.search.SearchActivity")
            startActivity(activityIntent)
        }
        getView()?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })
        val manager = GridLayoutManager(getActivity(), 3)
        manager.orientation = GridLayoutManager.VERTICAL
        getView()?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = manager
        getView()?.findViewById<RecyclerView>(R.id.recyclerView)?.setBackgroundColor(Color.WHITE)
        movieGridAdapter = MovieListAdapter(getActivity())
        movieGridAdapter.setItemClickListener(this)
        getView()?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = movieGridAdapter

        //页面加载视图
        loadingView = mRootView.findViewById(R.id.mLoadingView)
        loadingImage = loadingView.findViewById(R.id.image_loading)
        // Tapping the loading image retries: it shows the loading state and reloads page 1 through
        // whichever path chooseType selects.
        loadingImage.setOnClickListener(View.OnClickListener {
            showStateView(TYPE_LOADING, false)
            refresh()
        })

        getView()?.findViewById<RecyclerView>(R.id.country_content)?.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        countryAdapter = CategoryAdapter(R.layout.category_item)
        getView()?.findViewById<RecyclerView>(R.id.country_content)?.adapter = countryAdapter
        getView()?.findViewById<RecyclerView>(R.id.type_content)?.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        typeAdapter = CategoryAdapter(R.layout.category_item)
        getView()?.findViewById<RecyclerView>(R.id.type_content)?.adapter = typeAdapter
        getView()?.findViewById<RecyclerView>(R.id.year_content)?.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        yearAdapter = CategoryAdapter(R.layout.category_item)
        getView()?.findViewById<RecyclerView>(R.id.year_content)?.adapter = yearAdapter

        // chooseType is still false here, so the first page comes from the catalog article list
        // via load(). The filter rows fill in separately when getCategoryData gets its response.
        refresh()
        getCategoryData()
    }

    /**
     * Arguments passed to the fragment win over saved ones, and when present they are also copied
     * into saveInstanceArguments.
     */
    override fun initArgs() {
        super.initArgs()
        var frameArguments: Bundle? = getFragmentArguments()
        if (frameArguments != null) {
            saveInstanceArguments = getFragmentArguments()
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable<CatalogItem>("catalog")
        } else if (saveInstanceArguments != null) {
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable<CatalogItem>("catalog")
        }
        // Uses the catalog's own navigate when it has one, otherwise the base class value.
        // getCategoryData and getDramaData later read categoryChildren from it.
        var navigate = if (catalogItem?.getNavigate() != null) catalogItem?.getNavigate() else super.getNavigate()
        setNavigate(navigate)
        // Order matters: the invoker is constructed with dataCallback, so the callback has to
        // exist first or the invoker would receive null.
        initCallBackInstance()
        initDataInvoker()
    }

    /**
     * Receives results of the catalog article-list path. For page 1 it stops the refresh spinner,
     * decides on the floating window and clears the grid. Every page then appends its articleList.
     */
    inner class BaseNewsDataInvokeCallBack : BaseDataInvokeCallBack<ArticleListData>() {
        override fun success(result: ArticleListData?) {
            val fragment: MovieFragment = this@MovieFragment
            if (pageIndex == 1) {
                fragment.getView()?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            }
            if (result!=null) {
                //上拉加载更多
                if (!result.more) {
                    // more == false disables further load-more; otherwise the load-more spinner
                    // just stops.
                    fragment.getView()?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData()
                } else {
                    fragment.getView()?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                val obj = result.orginData.optJSONObject("data")
                if (fragment.pageIndex == 1) {
                    // 判断是否有浮窗数据
                    if (FloatButtonGroup.haveFloatField(obj)) {
                        fragment.initFloatWin(obj)
                    } else {
                        fragment.hideFloatWin()
                    }
                }
                if (result.articleList != null) {
                    fragment.closeStateView()
                    // Page 1 replaces the grid and later pages append. If articleList is null, the
                    // grid and the state view are left as they were.
                    if (fragment.pageIndex == 1) {
                        fragment.movieGridAdapter.getData().clear()
                    }
                    fragment.movieGridAdapter.getData().addAll(result.articleList)
                    LogUtil.i("result.componentItems " + result.componentItems.size)
                    fragment.movieGridAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * One filter row. Items are shown by toString(), and choosePosition marks the highlighted
     * entry. Position 0 is the leading entry that getDramaData reads as "no filter".
     */
    inner class CategoryAdapter(layoutId: Int) : BaseQuickAdapter<Any, BaseViewHolder>(layoutId) {
        var choosePosition: Int = 0

        override fun convert(helper: BaseViewHolder, item: Any?) {
            var view = helper.getView<TextView>(R.id.content)
            if (item != null) {
                view.setText(item.toString())
                // Only the chosen position gets the highlighted background and colour. Every other
                // position is reset to no background, so a rebound view does not keep an old
                // highlight.
                if (helper.adapterPosition == choosePosition) {
                    view.backgroundResource = R.drawable.shape_f4f4f4_corner_4_bg
                    view.textColor = Color.parseColor("#FD4E03")
                } else {
                    view.backgroundResource = 0
                    view.textColor = Color.parseColor("#333333")
                }
            }
            helper.itemView.apply {
                // A tap changes only this row's choosePosition, switches the fragment to the
                // filter path for good and reloads page 1. notifyDataSetChanged redraws the row so
                // the highlight moves. The listener is set on every bind, even when item is null.
                this.setOnClickListener {
                    chooseType = true
                    choosePosition = helper.adapterPosition
                    refresh()
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Takes programId from the category child whose name equals the catalog name; if several
     * match, the last one wins. It then requests the filter values. With no match the map stays
     * empty and no programId is sent.
     */
    private fun getCategoryData() {
        val navigate = getNavigate()
        var programId = -1
        navigate?.categoryChildren?.forEach { children: Navigate.CategoryChildren ->
            if (children.name == catalogItem?.getCatname()) {
                programId = children.programid
            }
        }
        val map = mutableMapOf<String, Any>()
        if (programId != -1) {
            map["programId"] = programId
        }
        // The request runs on the io scheduler and is delivered on the main thread. Its disposable
        // joins the composite that onDestroy disposes.
        SpiderCmsApi.getSpiderCmsApi(requireContext()).getCategory(getString(R.string.tenantid), map).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(object : Observer<CategoryData> {
            override fun onSubscribe(d: Disposable) {
                getCompositeDisposable().add(d)
            }

            override fun onNext(t: CategoryData) {
                if (t.isSuccess()) {
                    countryAdapter.getData().addAll(t.data.country)
                    typeAdapter.getData().addAll(t.data.type)
                    yearAdapter.getData().addAll(t.data.year)
                    // Example: server countries [A, B] become [lead, A, B]. Years are reversed
                    // before the leading entry is inserted, so [X, Y, Z] becomes [lead, Z, Y, X].
                    // This keeps position 0 as the leading entry in every row.
                    yearAdapter.getData().reverse()
                    countryAdapter.getData().add(0, "全部")
                    typeAdapter.getData().add(0, "全部")
                    yearAdapter.getData().add(0, "全部")
                    countryAdapter.notifyDataSetChanged()
                    typeAdapter.notifyDataSetChanged()
                    yearAdapter.notifyDataSetChanged()
                }
            }

            // A failed category request is only logged. The rows stay empty and the fragment keeps
            // using the catalog path.
            override fun onError(e: Throwable) {
                Log.e(TAG, e.message.toString())
            }

            override fun onComplete() {}
        })
    }

    /**
     * Filter path: builds the query from the three rows' choices plus the shared page number,
     * fetches one page of series and turns each record into an ArticleItem before filling the
     * grid.
     */
    private fun getDramaData() {
        loadingView.setBackgroundColor(Color.TRANSPARENT)
        showStateView(TYPE_LOADING, false)
        val countryPostion = countryAdapter.choosePosition
        val typePosition = typeAdapter.choosePosition
        val yearPostion = yearAdapter.choosePosition
        // Position 0 maps to an empty string and is then left out of the map. Example: country at
        // 2, type at 0 and year at 1 send country = countryData[2] and year = yearData[1], with no
        // seriesType key.
        val country = if (countryPostion == 0) "" else countryAdapter.getData()[countryPostion]
        val seriesType = if (typePosition == 0) "" else typeAdapter.getData()[typePosition]
        val year = if (yearPostion == 0) "" else yearAdapter.getData()[yearPostion]
        val map = mutableMapOf<String, Any>()
        if (country.toString().isNotEmpty()) {
            map["country"] = country
        }
        if (seriesType.toString().isNotEmpty()) {
            map["seriesType"] = seriesType
        }
        if (year.toString().isNotEmpty()) {
            map["year"] = year
        }
        map["pageNumber"] = pageIndex
        map["pageSize"] = perPageSize
        val navigate = getNavigate()
        // catalogIds comes from the catid of the matching category child, where the last match
        // wins. With no match, an empty string is still sent.
        var catalogIds = ""
        navigate?.categoryChildren?.forEach { children: Navigate.CategoryChildren ->
            if (children.name == catalogItem?.getCatname()) {
                catalogIds = children.catid
            }
        }
        map["catalogIds"] = catalogIds //区分片库
        SpiderCmsApi.getSpiderCmsApiJson(requireContext()).findSeriesPageForApp(getString(R.string.tenantid), map).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(object : Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {
                getCompositeDisposable().add(d)
            }

            override fun onNext(t: JSONObject) {
                // Both spinners stop and the loading state closes on every response, whatever it
                // contains.
                getView()?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                getView()?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                closeStateView()
                if (t.optBoolean("success")) {
                    val dataObject = t.optJSONObject("data")
                    if (dataObject != null) {
                        if (!dataObject.optBoolean("hasNextPage")) {
                            getView()?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.setNoMoreData(true)
                        }
                        // The grid is cleared for page 1 before any records are read, so an empty
                        // first page leaves the grid empty.
                        if (pageIndex == 1) {
                            movieGridAdapter.data.clear()
                        }
                        val pageRecordsArray: JSONArray? = dataObject.optJSONArray("pageRecords")
                        if (pageRecordsArray != null && pageRecordsArray.length() > 0) {
                            val articleItemList = mutableListOf<ArticleItem>()
                            val length = pageRecordsArray.length()
                            var index = 0
                            // Walks every record from index 0 to length - 1. type is parsed with
                            // toInt(), so it has to hold a numeric string.
                            if (length > index) {
                                do {
                                    val jsonObject = pageRecordsArray.optJSONObject(index)
                                    val articleItem = ArticleItem()
                                    articleItem.setId(jsonObject.optLong("id"))
                                    articleItem.setLogo(jsonObject.optString("logo"))
                                    articleItem.setTitle(jsonObject.optString("title"))
                                    articleItem.setType(jsonObject.optString("type").toInt())
                                    articleItem.setUrl(jsonObject.optString("url"))
                                    articleItem.setAppCustomParams(jsonObject.optJSONObject("appCustomParams")?.toString() ?: "")
                                    articleItem.author = jsonObject.optString("author")
                                    articleItem.Author = jsonObject.optString("Author")
                                    articleItem.favorCount_format = jsonObject.optInt("favorCount").toString()
                                    articleItem.setCommentCount(jsonObject.optLong("commentCount"))
                                    articleItem.setCommentCount_format(jsonObject.optInt("commentCount").toString())
                                    articleItem.setCatalogId(jsonObject.optInt("catalogId"))
                                    articleItemList.add(articleItem)
                                    ++index
                                } while (length > index)
                            }
                            // Records were found: the grid is shown and the empty view hidden,
                            // since an earlier empty result may have swapped them.
                            getView()?.findViewById<TextView>(R.id.empty_content)?.visibility = View.GONE
                            getView()?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
                            movieGridAdapter.getData().addAll(articleItemList)
                        } else {
                            // The grid keeps whatever page 1 clearing left, and the empty view is
                            // shown instead.
                            getView()?.findViewById<TextView>(R.id.empty_content)?.visibility = View.VISIBLE
                            getView()?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
                        }
                    } else {
                        // A missing data object is handled like an empty page: the grid hides and
                        // the empty view shows. The adapter is cleared only if this was page 1 of
                        // an earlier branch, which here it was not.
                        getView()?.findViewById<TextView>(R.id.empty_content)?.visibility = View.VISIBLE
                        getView()?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
                    }
                } else {
                    // success == false also hides the grid and shows the empty view, without
                    // touching the adapter's list.
                    getView()?.findViewById<TextView>(R.id.empty_content)?.visibility = View.VISIBLE
                    getView()?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
                }
                // Runs on every branch so the grid matches whatever clearing or appending happened
                // above.
                movieGridAdapter.notifyDataSetChanged()
            }

            override fun onError(e: Throwable) {
                Log.e(TAG, e.message.toString())
                getView()?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                getView()?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                closeStateView()
                // A failed load-more keeps the pages shown and asks for the same page next time.
                // A failed first page hides the grid and shows the empty view.
                if (pageIndex > 1) {
                    pageIndex = pageIndex - 1
                    return
                }
                getView()?.findViewById<TextView>(R.id.empty_content)?.visibility = View.VISIBLE
                getView()?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Both entry points share pageIndex, and chooseType picks the catalog path (load) or the
     * filter path (getDramaData).
     */
    private fun refresh() {
        pageIndex = 1
        if (chooseType) {
            getDramaData()
        } else
            load()
    }

    private fun loadMore() {
        // Incremented before the request, and each failure handler decrements it again. Example:
        // page 3 becomes 4; if that fails it returns to 3, so the next load-more asks for 4 again.
        pageIndex++
        if (chooseType) {
            getDramaData()
        } else
            load()
    }

    /**
     * Catalog path: results arrive asynchronously in BaseNewsDataInvokeCallBack. dataInvoker!!
     * throws if initArgs has not built the invoker yet.
     */
    private fun load() {
        Mode = REFRESH
        dataInvoker!!.getArticleListById(catalogID, pageIndex, perPageSize)
    }

    private fun initDataInvoker() {
        dataInvoker = NewsListDataInvoker(dataCallback)
    }

    /**
     * If constructing the callback throws, the error is printed and dataCallback stays null, and
     * that null is what the invoker then receives.
     */
    private fun initCallBackInstance() {
        try {
            dataCallback = BaseNewsDataInvokeCallBack()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected fun getDataInvokeCallBackClass(): Class<out BaseDataInvokeCallBack<out BaseMessageReciver>>? {
        return BaseNewsDataInvokeCallBack::class.java
    }
    lateinit var movieGridAdapter: MovieListAdapter
    /**
     * index is a position in movieGridAdapter. The item's type decides how NewsItemClickUtils
     * opens it, with catalogItem passed along.
     */
    override fun onItemClick(index: Int, isFromAdaptor: Boolean, adapter: BaseRecyclerAdapter<*>) {
        var item = movieGridAdapter.getItem(index)
        var type = item.getType()
        NewsItemClickUtils.OpenItemNewsHandle(getContext(), type, item, catalogItem)
    }

    /**
     * Failure handling for the catalog path: it stops both spinners and steps pageIndex back. It
     * shows the network state view only while the grid is empty, otherwise closes the state view,
     * and then shows a toast.
     */
    abstract inner class BaseDataInvokeCallBack<T> : DataInvokeCallBack<T> {
        override fun fault(obj: Any) {
            getView()?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(false)
            getView()?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            // A failed page 1 leaves pageIndex at 0, so a following load-more requests page 1
            // again.
            pageIndex = pageIndex - 1
            if (movieGridAdapter != null && (movieGridAdapter?.getData() == null || movieGridAdapter?.getData()?.size==0)) {
                showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
            } else if (movieGridAdapter != null && (movieGridAdapter?.getData() == null || movieGridAdapter?.getData()?.size==0)) {
                showStateView(TYPE_NO_CONTENT, false)
            } else {
                closeStateView()
            }
            ViewUtils.showToast(getActivity(), "获取数据失败")
        }
    }

    /**
     * Disposes any category or series requests still held in the composite, so their callbacks no
     * longer run, and then destroys the invoker.
     */
    override fun onDestroy() {
        super.onDestroy()
        getCompositeDisposable().dispose()
        if (dataInvoker != null) {
            dataInvoker?.destory()
        }
    }
}
