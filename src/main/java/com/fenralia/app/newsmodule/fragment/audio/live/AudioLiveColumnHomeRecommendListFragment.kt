/*
 * Shows a paged, pull-to-refresh list of articles for one catalog item and passes a tapped article
 * to an IChangeProgram. initArgs reads the catalog item from the arguments and wires a
 * NewsListDataInvoker to the inner callback. initOther then shows the loading state and binds the
 * adapter and listeners. Refresh resets mPageIndex to 1 and load-more increments it, and both go
 * through getList. The callback reads that same shared mPageIndex to decide whether to replace or
 * append items and which state view to show. The first load runs once, from whichever of onResume
 * or choosed meets its conditions first.
 */
package com.fenralia.app.newsmodule.fragment.audio.live

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.IChangeProgram
import com.fenralia.app.newsmodule.adaptor.audio.live.AudioLiveColumnHomeRecommendListAdapter
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import com.fenralia.app.util.ClickUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class AudioLiveColumnHomeRecommendListFragment(var iChangeProgram: IChangeProgram? = null) : HqyNavFragment(),
        OnRefreshLoadMoreListener {

    companion object {
        /**
         * Only "catalogItem" is read back from these arguments, in initArgs. iChangeProgram goes
         * to the constructor instead of the Bundle, so a fragment recreated through the default
         * constructor has it null and item clicks fall back to the activity.
         */
        fun newInstance(
                title: String? = "",
                articleItem: ArticleItem?,
                catalogItem: CatalogItem?,
                iChangeProgram: IChangeProgram,
        ): AudioLiveColumnHomeRecommendListFragment {
            val frag = AudioLiveColumnHomeRecommendListFragment(iChangeProgram)
            val b = Bundle()
            b.putString("title", title)
            b.putParcelable("data", articleItem)
            b.putParcelable("catalogItem", catalogItem)
            frag.arguments = b
            return frag
        }
    }


    /**
     * Both stay null until initArgs runs, and until then getList does nothing because of the safe
     * call.
     */
    var dataCallback: BaseDataInvokeCallBack<out BaseMessageReciver>? = null
    var dataInvoker: NewsListDataInvoker? = null
    private var mAdapterProgramme: AudioLiveColumnHomeRecommendListAdapter? = null

    private var programCatalogItem: CatalogItem? = null// 一个子栏目的数据
    private val mDataList = mutableListOf<ArticleItem>()
    /**
     * The page is 1-based, and the value 1 is what both callbacks use to tell a refresh from a
     * load-more.
     */
    private var mPageIndex = 1
    private var PAGE_SIZE = 20
    /**
     * Guards the first load so that onResume and choosed together start it only once.
     */
    private var isFirstLoadingData = true

    override fun getLayoutResID(): Int {
        return R.layout.fragment_program_home_recommend_list
    }

    override fun initArgs() {
        super.initArgs()
        programCatalogItem = arguments?.getParcelable("catalogItem")
        initDataInvoker()
    }

    /**
     * The same callback instance is kept in dataCallback and handed to the invoker, so results
     * land in the inner class that reads this fragment's state.
     */
    protected fun initDataInvoker() {
        val callback = BaseNewsDataInvokeCallBack()
        dataCallback = callback
        dataInvoker = NewsListDataInvoker(callback)
    }

    override fun initView() {
        this.loadingView = view?.findViewById(R.id.mLoadingView)
        initStateView()
    }

    override fun initOther() {
        super.initOther()
        // The loading state goes up before the list exists, so an empty list is not shown while
        // the first page is requested.
        showStateView(TYPE_LOADING, false)
        initRecyclerView()
        initListener()
    }

    private fun initRecyclerView() {
        mAdapterProgramme = AudioLiveColumnHomeRecommendListAdapter(mDataList)
        view?.findViewById<RecyclerView>(R.id.recyclerview)!!.layoutManager =
                ViewUtils.generateRecyclerLinearLayoutManager(context, true)
        mAdapterProgramme?.bindToRecyclerView(view?.findViewById(R.id.recyclerview))
    }

    private fun initListener() {
        view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)!!.setOnRefreshLoadMoreListener(
                this
        )
        // A tap on the state view retries only when it is not already loading, so repeated taps do
        // not start parallel first-page requests.
        loadingView.setOnClickListener {
            if (TYPE_LOADING != currentState) {
                showStateView(TYPE_LOADING, false)
                onRefresh()
            }
        }
        // A click is handled by the explicit iChangeProgram if set, otherwise by the host activity
        // if it implements IChangeProgram, otherwise it is ignored.
        mAdapterProgramme?.setOnItemClickListener { _, view, position ->
            ClickUtils.delayClickable(view);
            val articleItem = mAdapterProgramme?.getData()?.get(position)
            articleItem?.let {
                (iChangeProgram ?: activity as? IChangeProgram)?.changeProgramToUpdateUI(it)
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    private fun onRefresh() {
        mPageIndex = 1
        getList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMore()
    }

    private fun onLoadMore() {
        // The page is advanced before the request. If it fails, fault rolls it back, so at page 2
        // a failed load-more of page 3 leaves the index at 2 and the next attempt asks for 3
        // again.
        mPageIndex++
        getList()
    }

    override fun onResume() {
        super.onResume()
        // A resume only triggers the first load if this page was already chosen, and choosed
        // covers the case where it is chosen after resuming.
        if (isAdded && hadChoosed && isFirstLoadingData) {
            onRefresh()
            isFirstLoadingData = false
        }
    }

    override fun choosed() {
        super.choosed()
        if (activity != null && isFirstLoadingData) {
            onRefresh()
            isFirstLoadingData = false
        }
    }

    fun setEnableRefresh(enable: Boolean) {
        if (activity != null && !requireActivity().isFinishing) {
            view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)!!.setEnableRefresh(enable)
        }
    }

    fun getList() {
        // A missing catalog item passes a null id straight to the invoker.
        dataInvoker?.getArticleListById(programCatalogItem?.id, mPageIndex, PAGE_SIZE);
    }


    /**
     * On a first-page failure with non-null fault data and an empty adapter, "network" is shown.
     * With null data and an empty adapter, "noContent" is shown, and existing items simply close
     * the state view.
     */
    abstract inner class BaseDataInvokeCallBack<T> : DataInvokeCallBack<T> {
        override fun fault(data: Any?) {
            if (activity != null && !requireActivity().isFinishing) {
                if (mPageIndex == 1) {
                    view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)!!.finishRefresh()
                    if (data != null) {
                        if (mAdapterProgramme?.data == null) {
                            showStateView("network", false)
                            return
                        } else if (mAdapterProgramme?.data?.size == 0) {
                            showStateView("network", false)
                            return
                        }
                    }
                    if (mAdapterProgramme?.data == null || mAdapterProgramme?.data?.size == 0) {
                        showStateView("noContent", false)
                    } else {
                        closeStateView()
                    }
                } else {
                    view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)!!.finishLoadMore()
                    // This check keeps a rollback from taking the index below 1.
                    if (mPageIndex > 1) {
                        mPageIndex--
                    }
                }
            }
        }
    }

    inner class BaseNewsDataInvokeCallBack : BaseDataInvokeCallBack<ArticleListData>() {
        override fun success(result: ArticleListData?) {
            if (activity != null && !requireActivity().isFinishing) {
                if (mPageIndex == 1) {
                    view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)!!.finishRefresh()
                    // A first-page result clears the old items before appending, so a refresh
                    // replaces the list instead of extending it.
                    mDataList.clear()
                    mAdapterProgramme?.replaceData(mDataList)
                } else {
                    view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)!!.finishLoadMore()
                }
                var isHasMore = false
                val data = mutableListOf<ArticleItem>()
                // A missing result or a false state counts as an empty page with no more data,
                // which ends load-more.
                if (result != null && result.state) {
                    isHasMore = result.more
                    // A failure while copying articles is only logged, and the page is then
                    // treated as empty.
                    try {
                        result.articleList?.let {
                            data.addAll(it)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                mAdapterProgramme?.addData(data)
                // The state view reacts only to the first page. An empty adapter after a refresh
                // shows "noContent", and any items close it.
                if (mPageIndex == 1) {
                    if (mAdapterProgramme?.data != null) {
                        if (mAdapterProgramme?.data?.size == 0)
                            showStateView("noContent", false)
                        else
                            closeStateView()
                    } else {
                        showStateView("noContent", false)
                    }
                }
                // With no more data, the footer follows the list and no more pages are asked for.
                if (isHasMore) {
                    // With more pages available, load-more is re-enabled and the no-more flag from
                    // an earlier last page is cleared.
                    view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)!!.setEnableLoadMore(true)
                    view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)!!.setNoMoreData(false)
                } else {
                    view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)!!
                            .setEnableFooterFollowWhenNoMoreData(true).setNoMoreData(true)
                }
            }
        }
    }
}
