/*
 * Drives the right-hand panel of a live/video screen, which holds a channel list and, beside it, a
 * paged, pull-to-refresh article list. Calling showVideoVodProgram makes the panel visible. On its
 * first call only, it subscribes to the catalog observable and requests the catalogs for
 * catalogId. The first catalog's id becomes childId and starts a page-1 content load. Content
 * results come from the view model's child-list observable into onChanged, which writes them into
 * catalogChildAdapter. Tapping another channel clears the articles, shows loading and reloads page
 * 1, while catalogTouchFlag blocks channel taps until a result arrives.
 */
package com.fenralia.app.newsmodule.view

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.databinding.TxqcVideoliveRightviewLayoutBinding
import com.fenralia.app.newsmodule.fragment.BaseNewsListFragment
import com.fenralia.app.newsmodule.fragment.navlive.TxqcLiveNavVM
import com.fenralia.app.newsmodule.model.NavigateListReciver
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.databinding.LibRequestLoadingLayoutBinding
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class TxqcVideoLiveRightViewControl(
    private var lifeOwner: LifecycleOwner, binding: TxqcVideoliveRightviewLayoutBinding,
    private var txqcLiveNavVm: TxqcLiveNavVM,
    var catalogId: String?
) : OnRefreshLoadMoreListener, Observer<ArticleListData>, LiveNavCall {
    private val binding: TxqcVideoliveRightviewLayoutBinding
    /**
     * Nullable, so each loading, no-content or error call below checks it first.
     */
    var loadingView: LibRequestLoadingLayoutBinding?
    var catalogAdapter: TxqcVideoVodChannelItemAdapter
    /**
     * Set on the first showVideoVodProgram call so the catalog observer is registered and the
     * catalog request sent only once; later calls only show the panel.
     */
    var catalogInvokeFlag = false
    var catalogChildAdapter: TxqcVideoVodCatalogChildAdapter
    /**
     * Catalog id of the selected channel, empty until catalogs load or a channel is tapped, and
     * passed as the id of every content page request.
     */
    var childId: String
    /**
     * Page requested last: onRefresh resets it to 1, onLoadMore advances it, and onChanged uses
     * the value 1 to choose between replacing and appending.
     */
    private var pageIndex = 0
    /**
     * While true the channel list intercepts every touch, so its items get no taps; it is true
     * from construction until the first content result, and again from a channel tap until
     * onChanged, success or fault clears it.
     */
    var catalogTouchFlag = false
    var contentListFragment: BaseNewsListFragment? = null
    private fun showContentListView(index: Int) {

        val fragmentManager = if (lifeOwner is Fragment) {
            (lifeOwner as Fragment).childFragmentManager
        } else null

        if (fragmentManager == null) return

        if (contentListFragment != null) {
            try {
                fragmentManager.beginTransaction().remove(contentListFragment!!)
                    .commitNowAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        contentListFragment = BaseNewsListFragment()
        val data = catalogAdapter.data
        val catalogItem = data[index]

        val bundle = bundleOf(Pair("id", childId), Pair("catalog", catalogItem))
        contentListFragment!!.arguments = bundle

        contentListFragment?.setLiveCall(this)
        try {
            fragmentManager.beginTransaction().add(R.id.contentListView, contentListFragment!!)
                .commitNowAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    init {
        this.binding = binding
        loadingView = DataBindingUtil.bind(binding.root.findViewById(R.id.rightLoading))
        catalogAdapter = TxqcVideoVodChannelItemAdapter(binding.root.context)
        catalogChildAdapter = TxqcVideoVodCatalogChildAdapter(binding.root.context)
        childId = ""
        binding.channelList.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                return catalogTouchFlag
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })
        binding.channelList.adapter = catalogAdapter
        binding.channelList.setBackgroundColor(-0x111112)
        catalogAdapter.setItemClickListener { position, _, _ ->
            if (position != catalogAdapter.currentIndex) {
                catalogTouchFlag = true
                catalogAdapter.currentIndex = position
                childId = (catalogAdapter.data[position] as CatalogItem).catid
                catalogAdapter.notifyDataSetChanged() //为了选中样式
                // The old channel's articles are cleared at once so they never show under the new
                // channel while page 1 loads.
                catalogChildAdapter.data.clear()
                catalogChildAdapter.notifyDataSetChanged()
                if (loadingView != null) showLoading(loadingView!!)
                // Any running refresh or load-more animation is stopped before the new page-1
                // request is sent.
                binding.refresh.finishLoadMore()
                binding.refresh.finishRefresh()
                onRefresh(binding.refresh)
            }
        }
        catalogChildAdapter.setItemClickListener { position, _, _ ->
            val item = catalogChildAdapter.data[position] as ArticleItem
            // The article is opened with a bare CatalogItem that carries only the current childId.
            val catalogItem = CatalogItem()
            catalogItem.catid = childId
            NewsItemClickUtils.OpenItemNewsHandle(binding.root.context, item.type, item, catalogItem)
        }
        binding.recyclerview.adapter = catalogChildAdapter
        // The controller itself observes content results for as long as lifeOwner's lifecycle
        // allows, and handles them in onChanged.
        txqcLiveNavVm.getChannelChildListObs().observe(lifeOwner, this)
        pageIndex = 1
        catalogTouchFlag = true
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Example: after page 1 has loaded, this requests page 2 of the current childId, and
        // onChanged appends the result.
        pageIndex++
        txqcLiveNavVm.getNavContentList(childId, pageIndex, 3)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes onChanged replace the list instead of appending to it.
        pageIndex = 1
        txqcLiveNavVm.getNavContentList(childId, pageIndex, 3)
    }

    fun showVideoVodProgram() {
        binding.root.visibility = View.VISIBLE
        if (!catalogInvokeFlag) {
            catalogInvokeFlag = true
            txqcLiveNavVm.getChannelCatalogItemObs().observe(lifeOwner) { reciver: NavigateListReciver? ->
                var reciver = reciver
                // A missing receiver or an empty catalog list is treated as null and leads to the
                // no-content state.
                reciver =
                    if (reciver != null && reciver.catalogs != null && !reciver.catalogs
                            .isEmpty()
                    ) reciver else null
                if (reciver != null) {
                    // Catalogs are appended, and the first entry's id becomes childId before the
                    // first page-1 load starts.
                    catalogAdapter.data.addAll(reciver.catalogs)
                    catalogAdapter.notifyDataSetChanged()
                    childId = (catalogAdapter.data[0] as CatalogItem).catid
                    onRefresh(binding.refresh)
                    offLoadingViewLeftMargin()
                } else {
                    if (loadingView != null) showNoContent(loadingView!!)
                }
            }
            // Sent after the observer is attached; catalogId.toString() turns a null id into the
            // text "null".
            txqcLiveNavVm.getChannelCatalogItem(catalogId.toString())
        } else {
            // Later calls send no new request; if no catalogs are listed, the no-content state is
            // shown again.
            if (catalogAdapter.itemCount == 0) {
                if (loadingView != null) showNoContent(loadingView!!)
            }
        }
    }

    private fun offLoadingViewLeftMargin() {
       // Moves the loading view so its left edge starts at the channel list's measured width,
       // which keeps the channel list visible beside it; if the list has not been measured yet,
       // the margin is 0.
       val  mLoadView :View = loadingView?.root ?: return
        val layoutParams = mLoadView.layoutParams as ViewGroup.MarginLayoutParams?
        if (layoutParams != null) {
            layoutParams.leftMargin = binding.channelList.measuredWidth
            mLoadView.requestLayout()
        }
    }

    fun hideView() {
        binding.root.visibility = View.GONE
    }

    override fun onChanged(articleList: ArticleListData?) {
        // Every result ends the pending load: it unblocks channel taps, stops both refresh
        // animations and hides loading before the data is applied.
        catalogTouchFlag = false
        binding.refresh.finishRefresh()
        binding.refresh.finishLoadMore()
        if (loadingView != null) closeLoading(loadingView!!)
        // A null result shows the network error only when nothing is listed yet. Earlier pages are
        // kept on a failed load-more, and the next load-more asks for the failed page again.
        if (articleList == null) {
            if (pageIndex > 1) pageIndex--
            if (catalogChildAdapter.itemCount == 0) {
                if (loadingView != null) showNetError(loadingView!!)
            }
            return
        }
        if (articleList.articleList != null) {
            // Example: page 1 replaces the current articles, while page 2 or later is appended to
            // them; a result without an articleList leaves the list unchanged.
            if (pageIndex == 1) catalogChildAdapter.data.clear()
            catalogChildAdapter.data.addAll(articleList.articleList)
            catalogChildAdapter.notifyDataSetChanged()
        }
        // If the list is still empty after the result is applied, the no-content state is shown.
        if (catalogChildAdapter.itemCount == 0) {
            if (loadingView != null) showNoContent(loadingView!!)
        }
    }

    /**
     * Called through LiveNavCall; it only unblocks channel taps and hides loading, and leaves the
     * article list untouched.
     */
    override fun success(channelContentList: ArticleListData) {
        catalogTouchFlag = false
        if (loadingView != null) closeLoading(loadingView!!)
    }

    /**
     * Has the same effect as success: it only unblocks channel taps and hides loading.
     */
    override fun fault() {
        catalogTouchFlag = false
        if (loadingView != null) closeLoading(loadingView!!)
    }
}
