/*
 * Shows a two-column grid of recommended items fetched one page at a time. Tapping a cell opens
 * that item's detail and reports the click. initView wires up the views and starts the first
 * fetch, and getRelateNewsList requests page pageNum. onLoadMore raises pageNum before it fetches
 * the next page. Page 1 replaces the adapter's data, later pages are appended, and the response's
 * paging decides whether load-more stays enabled.
 */
package com.gardavia

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.eventTrack.ReportManager
import com.google.gson.Gson
import com.gardavia.adapter.HeBeiRecommendAdapter
import com.gardavia.bean.FinalData
import com.gardavia.bean.HeBeiLiveRecommendListData
import com.gardavia.view.GridSpacingItemDecoration
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.utils.DisplayUtil

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class HeBeiRecommedFragment : BaseFragment(), OnRefreshLoadMoreListener {

    var recyclerView: RecyclerView? = null
    var adapter: HeBeiRecommendAdapter? = null
    //default page
    var pageNum = 1

    /**
     * Read from the arguments in initView and used only as the block id in the show report.
     */
    var articleID: String? = null
    //channel id
    var catalogID : Int ?= null



    override fun getLayoutResID(): Int {
        return R.layout.hebei_recommend_fragment
    }


    override fun initView() {
        recyclerView = view?.findViewById(R.id.rv)
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()

        view!!.findViewById<XSmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(this)
        // Pull-to-refresh stays off, which is why onRefresh is empty; only load-more at the bottom
        // fetches further pages.
        view!!.findViewById<XSmartRefreshLayout>(R.id.refresh).setEnableRefresh(false)

        // Tapping the error or empty state view shows loading again and retries with the current
        // pageNum.
        loadingView.setOnClickListener {
            showStateView(TYPE_LOADING,false)
            getRelateNewsList()
        }

        articleID = arguments?.getString("articleItemID")
        // Bundle.getInt gives 0 for a missing key, so catalogID is null only when the fragment has
        // no arguments at all; otherwise the click handler always sets a catalogId, possibly 0.
        catalogID = arguments?.getInt("catalogID")
        adapter = HeBeiRecommendAdapter(R.layout.hebei_item_recommend)
        // Two columns with 5dp gaps in each direction, matching the span count of the
        // GridLayoutManager below, so the two must change together.
        val spacingItemDecoration = GridSpacingItemDecoration(2, DisplayUtil.dip2px(requireContext(),5f),
            DisplayUtil.dip2px(requireContext(),5f), false)

        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = GridLayoutManager(requireContext(), 2)
        recyclerView?.addItemDecoration(spacingItemDecoration)
        recyclerView?.setPadding(
            DisplayUtil.dip2px(requireContext(), 12f),
            DisplayUtil.dip2px(requireContext(), 10f),
            DisplayUtil.dip2px(requireContext(), 12f),
            0
        )
        // Builds a minimal ArticleItem from the tapped FinalData (id, optional catalogId, custom
        // params as a string) and hands it, with the datum's type and a fresh CatalogItem, to
        // NewsItemClickUtils; the click is then reported with the item's id, title and zero-based
        // grid position.
        adapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val datum: FinalData = adapter.data[position] as FinalData
            val item = ArticleItem()
            item.id = datum.id
            catalogID?.let {
                item.catalogId = it
            }
            item.appCustomParams= datum.appCustomParams.toString()
            NewsItemClickUtils.OpenItemNewsHandle(
                context,
                datum.type, item,
                CatalogItem()
            )

            ReportManager.getInstance().click_block("直播推荐", item.id.toString(), datum.title, position.toString())



        })
        getRelateNewsList()
    }


    //get data
    fun getRelateNewsList() {
        // Only pageNum varies between calls; the other arguments are fixed, and each call makes a
        // new subscription.
        DataInvokeUtil.getLanmeLorApi().getXmlRecommendList(15, pageNum, 20)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) { requests.add(d) }
                override fun onNext(o: JSONObject) {
                    closeStateView()
                    // Load-more is finished before the state check, so the footer spinner stops
                    // even when nothing is added.
                    view!!.findViewById<XSmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    ReportManager.getInstance().show_block("直播推荐", articleID)
                    val data = Gson().fromJson(o.toString(), HeBeiLiveRecommendListData::class.java)
                    // When state is false the list is left as it is. Otherwise load-more stays
                    // enabled while pages remain, e.g. currentPage 2 of lastPage 3 enables it and
                    // 3 of 3 disables it.
                    if (data.state) {
                        //show load more
                        view!!.findViewById<XSmartRefreshLayout>(R.id.refresh).setEnableLoadMore(
                            (data.data.paging.lastPage > data.data.paging.currentPage)
                        )
                        val list: List<FinalData> = data.data.meta
                        // Decided by the server's currentPage, not by pageNum: page 1 replaces the
                        // data, so an empty first page shows the no-content state, while an empty
                        // later page appends nothing.
                        if (data.data.paging.currentPage == 1) {
                            if (list.isEmpty()) {
                                showStateView(TYPE_NO_CONTENT,false)
                            } else {
                                adapter?.setNewData(list)
                            }

                        } else {
                            adapter?.addData(list)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // Any failure, on any page, swaps in the network state view; tapping it
                    // retries through the listener set in initView.
                    showStateView(TYPE_NET_NOT_GIVE_FORCE,false)
                }

                override fun onComplete() {

                }
            })
    }

    /** The list requests, disposed with the view so no answer reaches a view that is gone. */
    private val requests = CompositeDisposable()

    override fun onDestroyView() {
        super.onDestroyView()
        requests.clear()
    }

    /**
     * Nothing to do, since refresh is disabled in initView.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the fetch, so the request asks for the next page, e.g. 1 becomes 2.
        pageNum++
        getRelateNewsList()
    }
}
