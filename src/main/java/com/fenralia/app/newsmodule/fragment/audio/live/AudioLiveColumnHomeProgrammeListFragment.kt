/*
 * Shows one column's programme list for an audio live page as a paged, pull-to-refresh list, with
 * the item currently being read aloud marked as selected. The catalog id comes from the "movie"
 * object in the argument article's custom params and is sent with every page request. getList is
 * the single loading path: onRefresh resets the page to 1 and onLoadMore advances it, and the
 * shared mPageIndex decides whether a response replaces the list or appends to it. The first load
 * waits until the fragment is chosen and happens once. A close listener on ReadNewsObject, added
 * in initOther and removed in onDestroy, clears the selection.
 */
package com.fenralia.app.newsmodule.fragment.audio.live

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.audio.live.AudioLiveColumnHomeProgrammeListAdapter
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.util.ClickUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.utils.read.ReadNewsObject

import io.reactivex.disposables.Disposable

import org.json.JSONObject

class AudioLiveColumnHomeProgrammeListFragment : HqyNavFragment(), OnRefreshLoadMoreListener, ReadNewsObject.OnCloseListener {
    private var mProgrammeAdapter: AudioLiveColumnHomeProgrammeListAdapter? = null
    /**
     * Stays null when the params are missing or fail to parse; getList then sends an empty
     * catalog_id.
     */
    private var mRcatalogid: String? = null
    private var programArticleItem: ArticleItem? = null
    private val mDataList: MutableList<ArticleItem> = ArrayList()
    /**
     * One-based page to request next; set back to 1 by onRefresh, raised by onLoadMore and lowered
     * again when a load-more request fails.
     */
    private var mPageIndex = 1
    private var PAGE_SIZE = 20
    /**
     * Guards the lazy first load so that onResume and choosed together trigger at most one initial
     * refresh.
     */
    private var isFirstLoadingData = true

    override fun getLayoutResID(): Int {
        return R.layout.fragment_program_home_programme_list
    }

    override fun initArgs() {
        super.initArgs()
        programArticleItem = arguments?.getParcelable("data")

        try {
            // Any exception while parsing, including params that are not a JSON object, is only
            // logged, so a bad argument leaves the list loading with an empty catalog id rather
            // than crashing.
            mRcatalogid = JSONObject(programArticleItem?.appCustomParams).optJSONObject("movie")?.optString("Rcatalogid")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initView() {
        loadingView = view?.findViewById(R.id.mLoadingView)
        initStateView()
    }

    /**
     * The listener registered here is removed in onDestroy. The recycler must be set up before
     * initListener, because the item click listener is attached to the adapter through a safe call
     * and would be silently skipped if the adapter were still null.
     */
    override fun initOther() {
        super.initOther()
        ReadNewsObject.getInstance(requireContext()).addCloseListener(this)
        showStateView(TYPE_LOADING, false)
        initRecyclerView()
        initListener()
    }

    private fun initRecyclerView() {
        mProgrammeAdapter = AudioLiveColumnHomeProgrammeListAdapter(mDataList)
        view?.findViewById<RecyclerView>(R.id.recyclerview)!!.layoutManager = ViewUtils.generateRecyclerLinearLayoutManager(context, true)
        mProgrammeAdapter?.bindToRecyclerView(view?.findViewById<RecyclerView>(R.id.recyclerview))
    }

    /**
     *
     * 设置监听
     */
    private fun initListener() {
        view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)!!.setOnRefreshLoadMoreListener(this)
        // Tapping the state view retries from page 1, but only when it is not already showing
        // loading, so repeated taps during a request do not start another one.
        loadingView.setOnClickListener { v: View? ->
            if (TYPE_LOADING != currentState) {
                showStateView(TYPE_LOADING, false)
                onRefresh()
            }
        }
        // The item is opened only if the adapter has a non-null entry at this position; the
        // selection mark moves to the tapped row either way, and the whole list is redrawn so the
        // previous mark disappears.
        mProgrammeAdapter?.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            ClickUtils.delayClickable(view)
            if (mProgrammeAdapter?.getData()?.get(position) != null) {
                val item = mProgrammeAdapter!!.getData()[position]
                if (item != null) NewsItemClickUtils.OpenItemNewsHandle(requireContext(), item.type, item, CatalogItem())
            }
            mProgrammeAdapter?.setSelectPosition(position)
            mProgrammeAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    private fun onRefresh() {
        mPageIndex = 1
        getList()
    }

    /**
     * 加载更多
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }

    private fun onLoadMore() {
        mPageIndex++
        getList()
    }

    override fun onResume() {
        super.onResume()
        // hadChoosed keeps a fragment that is resumed but not yet chosen from loading early.
        if (isAdded && hadChoosed) {
            if (isFirstLoadingData) {
                onRefresh()
                isFirstLoadingData = false
            }
        }
    }

    /**
     * Same one-time first load as onResume, for when the fragment is chosen while attached to an
     * activity.
     */
    override fun choosed() {
        super.choosed()
        if (activity != null) {
            if (isFirstLoadingData) {
                onRefresh()
                isFirstLoadingData = false
            }
        }
    }

    /**
     * 设置是否能刷新
     */
    fun setEnableRefresh(enable: Boolean) {
        // The !! makes this throw if called while the activity is alive but the fragment's view
        // does not exist.
        if (activity != null && !requireActivity().isFinishing) {
            view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)!!.setEnableRefresh(enable)
        }
    }

    /**
     *
     * 获取节目列表
     */
    fun getList() {
        var mLoadMore = false
        val map: MutableMap<String, Any?> = HashMap()
        map["catalog_id"] = if (mRcatalogid != null) mRcatalogid else ""
        map["page"] = mPageIndex
        map["perPage"] = PAGE_SIZE
        DataInvokeUtil.getLanmeLorApi().getArticleCmsList(map)
            .compose(RxUtils.schedulersTransformer<JSONObject?>())
            .subscribe({ jsonObject: JSONObject? ->
                if (activity == null || requireActivity().isFinishing) return@subscribe
                // Page 1 replaces the list: old items are dropped before the new ones are added,
                // so a refresh never shows stale rows below fresh ones.
                if (mPageIndex == 1) {
                    view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)!!.finishRefresh()
                    mDataList.clear()
                    mProgrammeAdapter?.replaceData(mDataList)
                } else {
                    view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)!!.finishLoadMore()
                }
                val tempLst: MutableList<ArticleItem> = ArrayList()
                // A response with state false adds nothing and leaves mLoadMore false, so the
                // footer switches to no more data.
                if (jsonObject!!.optBoolean("state")) {
                    val jsonObjData = jsonObject.optJSONObject("data")
                    val jArray = jsonObjData?.optJSONArray("meta")
                    val paging = jsonObjData?.optJSONObject("paging")
                    if (paging != null) {
                        if (mPageIndex == 1) {
                            // The total is only taken from the first page; later pages do not
                            // update the adapter's max count.
                            mProgrammeAdapter?.setMaxCount(paging.optInt("total", 0))
                        }
                        val currentPage = paging.optInt("currentPage", 1)
                        val lastPage = paging.optInt("lastPage", 1)
                        // More pages remain while currentPage differs from lastPage: currentPage 2
                        // with lastPage 5 enables load-more, 5 with 5 shows no more data. With no
                        // paging object the flag stays false.
                        mLoadMore = currentPage != lastPage
                    }
                    try {
                        if (jArray != null && jArray.length() > 0) {
                            for (i in 0 until jArray.length()) {
                                // A parse error in any element stops the loop and is logged, but
                                // items parsed before it are still added below.
                                val item = ArticleItem.parse(jArray.optJSONObject(i))
                                tempLst.add(item)

                                //找到正在听的position
                                val article = ReadNewsObject.getInstance(requireContext()).getArticle()
                                if (article != null && article == item) {
                                    // The row index is the count of items already in mDataList
                                    // plus the index within this page, taken before this page is
                                    // added; with 20 rows already listed, element 3 of the next
                                    // page maps to position 23.
                                    mProgrammeAdapter?.setSelectPosition(mDataList.size + i)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Runs even for a failed state, adding an empty list, so the empty-state check
                // below still runs for page 1.
                mProgrammeAdapter?.addData(tempLst)

                if (mPageIndex == 1) {
                    if (mProgrammeAdapter?.getData() != null) {
                        if (mProgrammeAdapter?.getData()?.size == 0) {
                            showStateView("noContent", false)
                        } else {
                            closeStateView()
                        }
                    } else {
                        showStateView("noContent", false)
                    }
                }
                //是否可以加载更多
                if (mLoadMore) {                                                                                              // 还可以加载更多
                    view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)!!.setEnableLoadMore(true)
                    view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)!!.setNoMoreData(false)
                } else {                                                                                                          //全部加载完毕
                    // At the last page the footer keeps following the content and shows its
                    // no-more-data state instead of offering load-more.
                    view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)!!.setEnableFooterFollowWhenNoMoreData(true)
                    view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)!!.setNoMoreData(true)

                }
            }, { throwable: Throwable? ->
                if (activity == null || requireActivity().isFinishing) return@subscribe
                // On a failed first page the network error view is shown only if the list is
                // empty; if rows are still in the adapter they stay on screen and the state view
                // is closed.
                if (mPageIndex == 1) {
                    view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)!!.finishRefresh()
                    if (throwable != null) {
                        if (mProgrammeAdapter?.getData() == null) {
                            showStateView("network", false)
                            throwable.printStackTrace()
                            return@subscribe
                        } else {
                            if (mProgrammeAdapter?.getData()?.size == 0) {
                                showStateView("network", false)
                                throwable.printStackTrace()
                                return@subscribe
                            }
                        }
                    }
                    if (mProgrammeAdapter?.getData() == null || mProgrammeAdapter?.getData()?.size == 0) {
                        showStateView("noContent", false)
                    } else {
                        closeStateView()
                    }
                } else {                                                                                                            //加载更多失败
                    view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)!!.finishLoadMore()
                    // Undoes the increment from onLoadMore so the next load-more asks for the same
                    // page again; a failed request for page 3 leaves mPageIndex at 2.
                    if (mPageIndex > 1) {
                        mPageIndex--
                    }
                }
            }, {
            }) { disposable: Disposable -> compositeDisposable.add(disposable) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added in initOther so ReadNewsObject no longer calls back into this
        // fragment after it is destroyed.
        ReadNewsObject.getInstance(requireContext()).removeCloseListener(this)
    }

    override fun onEasyFloatClose() {
        // Called through the ReadNewsObject close listener; -1 clears the selected row, and the
        // redraw is skipped once the activity is gone or finishing.
        if (activity == null || requireActivity().isFinishing) return
        //清除选中状态
        mProgrammeAdapter?.setSelectPosition(-1)
        mProgrammeAdapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * This class's own initArgs reads back only "data"; "title" is stored but not read by the
         * code here.
         */
        fun newInstance(title: String? = "", articleItem: ArticleItem?): AudioLiveColumnHomeProgrammeListFragment {
            val fragment = AudioLiveColumnHomeProgrammeListFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putParcelable("data", articleItem)
            fragment.arguments = bundle
            return fragment
        }
    }
}
