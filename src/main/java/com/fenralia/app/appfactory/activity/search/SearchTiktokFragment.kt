/*
 * Shows a paged list of short-video search results for a keyword and opens a tapped result as a
 * news item. initView wires up the refresh layout, the list and the retry view, then calls
 * getData, which posts the keyword and the current pageIndex as JSON and feeds the reply into the
 * adapter. pageIndex is shared state: load-more and updateKeyword set it before each request, and
 * the reply handlers read it to choose between replacing and appending, rolling it back when a
 * later page fails. The adapter highlights the keyword in each title using the color from the
 * server config.
 */
package com.fenralia.app.appfactory.activity.search

import android.os.Bundle
import android.text.Html
import android.util.Log
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.fragment.search.ISearch
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.model.SearchTiktokData
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.regex.Pattern

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

class SearchTiktokFragment : HqyNavFragment(), ISearch {

    companion object {
        /**
         * Passes the keyword through the fragment arguments under "keyword", where initView reads
         * it back, falling back to an empty string if it is missing.
         */
        fun getInstance(keyword: String): SearchTiktokFragment {
            val fragment = SearchTiktokFragment()
            val bundle = Bundle()
            bundle.putString("keyword", keyword)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * A null key becomes an empty string, and paging restarts at page 1 so the reply replaces the
     * list instead of being appended to it.
     */
    override fun updateKeyword(key: String?) {
        keyword = key ?: ""
        pageIndex = 1
        getData()
    }

    private var keyword = ""

    override fun getLayoutResID(): Int {
        return R.layout.search_tiktok_fragment
    }

    override fun initView() {

        keyword = arguments?.getString("keyword", "") ?: ""
        this.loadingView = view?.findViewById(R.id.mLoadingView)
        showStateView(TYPE_LOADING, false)
        // A tap on the retry view is ignored while the loading state is showing; otherwise paging
        // restarts from page 1.
        this.loadingView.setOnClickListener {
            if (currentState != TYPE_LOADING) {
                pageIndex = 1
                getData()
                showStateView(TYPE_LOADING, false)
            }
        }
        // Pull-to-refresh is off, so this layout drives only load-more paging.
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(false)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)

        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener {
            // The page counter moves ahead before the request, and onNext or onError move it back
            // if that page fails.
            pageIndex++
            getData()
        }


        requireView().findViewById<RecyclerView>(R.id.content).layoutManager =
            LinearLayoutManager(requireContext())
        contentAdapter = ContentAdapter()
        requireView().findViewById<RecyclerView>(R.id.content).adapter = contentAdapter
        // Copies the tapped record onto an ArticleItem of type 5 so the shared news click handler
        // can open it; referType and favorCount are turned into strings, and an empty CatalogItem
        // is passed.
        contentAdapter.setOnItemClickListener { adapter, view, position ->
            var data = adapter.getItem(position)  as SearchTiktokData.DataBean.PageRecordsBean

            var articleItem = ArticleItem()
            articleItem.logo = data.logo
            articleItem.commentCount = data.commentCount
            articleItem.favorCount_format = data.favorCount.toString()
            articleItem.type = 5
            articleItem.title = data.title
            articleItem.id = data.id
            articleItem.referTarget = data.referType.toString()
            articleItem.catalogId = (data.catalogId)
            NewsItemClickUtils.OpenItemNewsHandle(requireContext(),articleItem.type,articleItem,CatalogItem())

        }

        getData()

    }

    private var pageIndex = 1
    private var disposable: Disposable? = null
    /**
     * Posts a JSON body with type 9, the keyword, pageIndex and a page size of 20 to
     * findShortVideoList, with the tenant id from resources, and applies the RxUtils scheduler
     * transformer before subscribing.
     */
    fun getData() {
        val jsonObject: JSONObject = JSONObject().apply {
            put("type", 9)
            put("keyword", keyword)
            put("pageNumber", pageIndex)
            put("pageSize", 20)
        }

        val requestBody: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            jsonObject.toString()
        )

        SpiderCmsApi.getSpiderCmsApi(requireContext())
            .findShortVideoList(getString(R.string.tenantid), requestBody).compose(RxUtils.schedulersTransformer())
            .subscribe(object : Observer<SearchTiktokData> {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    // Held in the composite so onDestroyView drops it while still running.
                    compositeDisposable.add(d)
                }

                // The state view is closed and the load-more spinner is stopped on every reply,
                // successful or not.
                override fun onNext(t: SearchTiktokData) {
                    Log.e(TAG, t.toString())
                    closeStateView()
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                    if (t.isSuccess()) {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout)
                            .setNoMoreData(!t.data.isHasNextPage)
                        // Page 1 replaces the list, for example after a new keyword; any later
                        // page is appended.
                        if (pageIndex == 1) {
                            contentAdapter.setNewData(t.data.pageRecords)
                        } else {
                            contentAdapter.addData(t.data.pageRecords)
                        }

                        // Checked after the merge, so an empty later page added to a non-empty
                        // list does not show the empty state.
                        if (contentAdapter.itemCount == 0) {
                            showStateView(TYPE_NO_CONTENT, false)
                        }
                    } else {
                        // A failed first page shows the error view; a failed later page moves
                        // pageIndex back by one, so the next load-more asks for the same page
                        // again.
                        if (pageIndex == 1) {
                            showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                        } else {
                            pageIndex--
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                    // A thrown error follows the same rules as an unsuccessful reply in onNext.
                    if (pageIndex == 1) {
                        showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                    } else {
                        pageIndex--
                    }
                }

                override fun onComplete() {
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        compositeDisposable.clear()
    }

    private lateinit var contentAdapter: ContentAdapter

    /**
     * An inner class, so convert reads the fragment's current keyword when it highlights titles.
     */
    inner class ContentAdapter :
        BaseQuickAdapter<SearchTiktokData.DataBean.PageRecordsBean, BaseViewHolder>(
            R.layout.search_tiktok_item
        ) {
        override fun convert(
            helper: BaseViewHolder,
            item: SearchTiktokData.DataBean.PageRecordsBean?
        ) {

            var title = helper.getView<TextView>(R.id.title)
            var date = helper.getView<TextView>(R.id.date)
            var browse = helper.getView<TextView>(R.id.browse)
            var comment = helper.getView<TextView>(R.id.comment)

            var logo = helper.getView<CornerBlurView>(R.id.logo)
            var duration = helper.getView<TextView>(R.id.duration)

            item?.run {
                title.text = Html.fromHtml(parseSearchKwData(this.title, keyword))
                logo.load(item.logo, true)
                // Drops the last three characters of addTime, so "12:30:45" becomes "12:30".
                date.text = addTime.substring(0, addTime.length - 3)
                browse.text = "${item.hitCount}浏览"
                comment.text = "${item.commentCount}评"
                // A row with no duration shows 00:00.
                duration.text = if (item.duration.isNullOrEmpty()) "00:00" else item.duration
            }
        }
    }

    // Wraps every occurrence of the keyword (spaces removed) in a font tag of the app's theme color.
    private fun parseSearchKwData(title: String, kw: String): String {
        // Spaces are removed from the keyword and the result is quoted, so regex characters match
        // literally; the keyword "ab c" matches only "abc" in the title.
        val pattern = Pattern.compile(Pattern.quote(kw.replace(" ", "")))
        val matcher = pattern.matcher(title)
        val map = LinkedHashMap<String, String>()
        // Because the pattern is literal, every match has the same text, so the map holds at most
        // one key; the replace below then wraps every occurrence in one pass.
        while (matcher.find()) {
            map[matcher.group()] = matcher.group()
        }
        var value = title
        for ((key, _) in map) {
            // The highlight color is the color field of the app server config, fetched from the
            // current context.
            value = value.replace(key, replaceString(key, AppFactoryGlobalConfig.getAppServerConfigInfo(requireContext()).color))
        }
        return value
    }

    /**
     * Builds a font tag such as <font color="X">key</font>, which Html.fromHtml in convert renders
     * in that color.
     */
    private fun replaceString(keyString: String, color: String): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("<font color=\"").append(color).append("\">").append(keyString)
        stringBuilder.append("</font>")
        return stringBuilder.toString()
    }
}
