/*
 * Shows a paged, pull-to-refresh list of articles for one author menu entry. The author's user id
 * and the menu entry come in through the fragment arguments. initView reads those arguments, wires
 * the adapter and refresh layout, then calls loadData. loadData fetches the page in pageIndex and
 * either replaces or extends the adapter list. onRefresh resets pageIndex and onLoadMore advances
 * it, so both go through the same loadData path.
 */
package com.lanmelor.fragment

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.core.os.bundleOf

import com.fenralia.app.assembly.widget.EmbedListView
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.ShowSwitch
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener
import com.fenralia.app.newsmodule.fragment.video.vod.VideoListPlayerUtil
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.lanmelor.details.ArticleShareActivity
import com.lanmelor.details.been.menu.AuthorMenuItem
import com.lanmelor.details.been.menufragmentlist.AuthorMenuItemResult2

import kotlin.jvm.JvmStatic

class XLanmeLorFragment : BaseFragment(), OnRefreshLoadMoreListener, PlayClickListener,
    AdapterView.OnItemClickListener {
    var menuItem: AuthorMenuItem? = null
    val catalogItem: CatalogItem = CatalogItem()
    var user_id: String? = null
    lateinit var serverAppConfigInfo: AppFactoryGlobalConfig.ServerAppConfigInfo

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            menuItem: AuthorMenuItem,
            user_id: String,
            isShanShiPinStyle: Boolean = false
        ): XLanmeLorFragment {
            // The bundle keys "data" and "user_id" must match the keys read back in initView.
            val fragment = XLanmeLorFragment()
            fragment.arguments =
                bundleOf("data" to menuItem, "user_id" to user_id, "IS_SHANSHIPIN_STYLE" to isShanShiPinStyle)
            return fragment
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_baserecyclerlist_view
    }


    override fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        // The config has to be loaded before loadData, because setShowSwitch reads it for every
        // fetched item.
        serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)

        menuItem = arguments?.getParcelable("data")
        // If the argument is missing, user_id falls back to an empty string rather than null.
        user_id = arguments?.getString("user_id", "")

        adapter = NewsListItemStyleAdaptor(requireContext(), this)
        adapter.catalogItem = catalogItem
        // The video helper is built around the same listView that the adapter is bound to below.
        videoPlayerListenerUtil =
            VideoListPlayerUtil(activity, view?.findViewById(R.id.listView))

        adapter.listView = view?.findViewById(R.id.listView)
        requireView().findViewById<EmbedListView>(R.id.listView).adapter = adapter
        requireView().findViewById<EmbedListView>(R.id.listView).onItemClickListener = this
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshLoadMoreListener(this)

        // Loads the first page as soon as the views are wired.
        loadData()
    }

    /**
     * The page number is 1-based. onLoadMore increments it before fetching and onRefresh sets it
     * back to 1.
     */
    protected var pageIndex = 1
    protected var perPageSize = 15

    lateinit var adapter: NewsListItemStyleAdaptor

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageIndex++
        loadData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        loadData()
    }

    /**
     * Passing false stops any video that is currently playing in the list.
     */
    fun isChecked(value: Boolean) {
        if (!value)
            videoPlayerListenerUtil?.stopPlay()
    }

    private fun loadData() {
        DataInvokeUtil.getLanmeLorApi().getAuthorMenuContent(user_id, menuItem?.id, pageIndex)
            .compose(RxUtils.schedulersTransformer())
            .compose(TransUtils.fastJSonTransform(AuthorMenuItemResult2::class.java))
            .subscribe({ data ->
                if (activity == null)
                    // The response can arrive after the fragment has left its activity, so it is
                    // dropped before any view lookup.
                    return@subscribe
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                closeStateView()
                // When the page just loaded is the last one, load-more is disabled. For example,
                // with lastPage 3 and pageIndex 3, no more data is shown; with pageIndex 2 it
                // stays enabled.
                if (pageIndex == (data.data.paging.lastPage))
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                else
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                if (data.isState) {
                    // Only menu type 1 puts articles into the list. Types 2 and 3 just log.
                    when (menuItem?.type) {
                        1 -> {
                            // On a refresh (page 1) the old items are cleared first, so the
                            // fetched page replaces the list instead of being appended.
                            if (pageIndex == 1) {
                                adapter.listContentData?.clear()
                            }
                            // On the first load the list has not been created yet, so the
                            // processed page becomes the list itself.
                            if (adapter.listContentData == null) {
                                adapter.listContentData =
                                    setShowSwitch(data.data.meta.article)
                            } else {
                                adapter.listContentData.addAll(
                                    setShowSwitch(
                                        data.data.meta.article
                                    )
                                )
                            }
                            adapter.notifyDataSetChanged()
                            // When hosted by the share activity, it receives a new mutable copy of
                            // the whole list after every page.
                            if (activity is ArticleShareActivity)
                                (activity as ArticleShareActivity).setShareData(adapter.listContentData.toMutableList())
                        }
                        2 -> {
                            Log.w("APPTAG", "no action")
                        }
                        3 -> {
                            Log.w("APPTAG", "no action")
                        }
                    }
                }
                // This check runs whatever the response state, so an empty list after any
                // successful call shows the no-content view.
                if (adapter.listContentData?.isEmpty() == true)
                    showStateView(TYPE_NO_CONTENT, false)

            }) { data ->
                Log.w("APPTAG", data.message.toString())
                // On failure the error view is shown and both refresh animations are stopped, so
                // the layout does not stay spinning.
                showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.run { finishRefresh(); finishLoadMore() }
                // The next load-more asks for the failed page again.
                if (pageIndex > 1) pageIndex--
            }
    }

    // Applies the server's display switches to every item.
    fun setShowSwitch(items: List<ArticleItem>): List<ArticleItem> {
        // Each item is changed in place and the same list is returned. A flag is true only when
        // its config value equals 1; for example, show_source 0 hides the source.
        items.forEach {
            it.mShowSwitch = ShowSwitch()
            it.mShowSwitch.allowShowHitCount = serverAppConfigInfo?.show_hit_count == 1
            it.mShowSwitch.allowShowInteractionCount =
                serverAppConfigInfo?.show_interaction_count == 1
            it.mShowSwitch.allowShowPublishDate = serverAppConfigInfo?.show_publish_date == 1
            it.mShowSwitch.allowShowSource = serverAppConfigInfo?.show_source == 1
            it.mShowSwitch.allowShowComment = serverAppConfigInfo?.is_comment == 1
        }
        return items
    }


    override fun onPlayIcoClick(rootView: View?, container: ViewGroup?, item: ArticleItem?) {
    }

    /**
     * The tapped row's item is opened according to its own type, together with this fragment's
     * shared catalogItem.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        var item = adapter.getItem(position)
        NewsItemClickUtils.OpenItemNewsHandle(
            activity,
            item.type,
            item,
            catalogItem
        )
    }

    var videoPlayerListenerUtil: VideoListPlayerUtil? = null
}
