/*
 * Shows a paged list of article search results for a keyword, fetching each page through a
 * SearchDataInvoker that reports back through onSuccess or onError. updateKeyword, initView and
 * the refresh and load-more listeners all set pageIndex and then call getData. onSuccess replaces
 * the list when pageIndex is 1 and appends otherwise, so pageIndex must be set before each request
 * is sent. Tapping a result opens it, records it in public fields and notifies a
 * SearchResultActivity host, while tapping a child view either follows the author or opens the
 * author's page.
 */
package com.fenralia.app.appfactory.fragment.search

import android.content.Intent
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.torvarex.sydst.ISydstProvider
import com.fenralia.app.SdkRun
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.search.SearchResultActivity
import com.fenralia.app.appfactory.adaptor.SearchResultAdapter2
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.model.SearchMsgReciver
import com.fenralia.app.newsmodule.model.SearchSpiderArticleResult
import com.fenralia.app.newsmodule.model.SpiderArticleItem
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.SearchDataInvoker
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.reslib.util.ModuleReferenceConfig
import com.fenralia.app.spider.SpiderCollection
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.lanmelor.details.MediaAuthorDetailActivity

class SearchAriticalResultFragment : BaseFragment(), ISearch, DataInvokeCallBack<SearchMsgReciver>, SearchDataInvoker.SearchSpiderCallback {

    private lateinit var recyclerView: RecyclerView
    private lateinit var searchResultAdapter: SearchResultAdapter2
    /**
     * Created on the first getData call and released in onDestroy.
     */
    private var searchDataInvoker: SearchDataInvoker? = null

    /**
     * Set by getInstance before the view exists, or later by updateKeyword. While it is null,
     * getData sends no request.
     */
    private var keyWord: String? = null
    /**
     * One-based page number. A value of 1 tells onSuccess to replace the list rather than append
     * to it.
     */
    private var pageIndex = 1
    private val perPage = 10
    /**
     * These four fields are set only by the item click handler and are not read anywhere in this
     * class.
     */
    var searched = false
    var result_content_title: String? = null
    var result_content_id: String? = null
    var result_content_type: String? = null

    /**
     * Resetting to page 1 makes onSuccess clear the previous keyword's results instead of
     * appending the new ones after them.
     */
    override fun updateKeyword(keyWord: String?) {
        this.keyWord = keyWord
        pageIndex = 1
        getData(keyWord)
    }

    companion object {
        /**
         * The keyword is stored before the view is built, so the search that initView starts uses
         * it.
         */
        fun getInstance(keyWord: String): SearchAriticalResultFragment {
            return SearchAriticalResultFragment().apply {
                this.keyWord = keyWord
            }
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_search_result
    }

    /**
     * initRecycler has to run before getData, because getData writes to the lateinit
     * searchResultAdapter.
     */
    override fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        recyclerView = findViewById(R.id.recyclerView)
        initRecycler()
        initRefresh()
        showStateView(TYPE_LOADING, false)
        getData(keyWord)
    }

    /**
     * Logged-in users send their spider_userid with the request, and guests send null. Each
     * request asks for perPage items of page pageIndex.
     */
    private fun getData(keyWord: String?) {
        val userInfo = UserInfo.getUserInfo(activity)
        if (searchDataInvoker == null) {
            searchDataInvoker = SearchDataInvoker(this, UserInfo.getUserInfo(context).mobile)
        }
        keyWord?.let {
            searchResultAdapter.keyWord = keyWord
            if (userInfo.isLogin) {
                searchDataInvoker?.searchArticleListNew(keyWord, userInfo.spider_userid, pageIndex, perPage, this)
            } else {
                searchDataInvoker?.searchArticleListNew(keyWord, null, pageIndex, perPage, this)
            }
        }
    }

    private fun initRefresh() {
        // Pull-to-refresh is disabled, so paging normally moves forward only through load-more.
        view!!.findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        view!!.findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refreshLayout: RefreshLayout ->
            pageIndex = 1
            getData(keyWord)
        }
        // Load-more raises pageIndex before fetching. For example, if page 2 fails, onError lowers
        // pageIndex back to 1, so the next load-more requests page 2 again.
        view!!.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                .setOnLoadMoreListener { refreshLayout: RefreshLayout ->
                    pageIndex++
                    getData(keyWord)
                }
    }

    private fun initRecycler() {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        searchResultAdapter = SearchResultAdapter2(R.layout.adaptor_item_search_result)
        searchResultAdapter.openLoadAnimation(1)
        searchResultAdapter.bindToRecyclerView(recyclerView)
        searchResultAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as SpiderArticleItem
            // Only type, title, url, logo and id are copied from the search item into the
            // ArticleItem that is opened and reported.
            val articleItem = ArticleItem()
            articleItem.type = item.type
            articleItem.title = item.title
            articleItem.url = item.url
            articleItem.logo = item.logo
            articleItem.id = item.id
            NewsItemClickUtils.OpenItemNewsHandle(context, item.type, articleItem, CatalogItem())
            val iSydstProvider = ARouter.getInstance().navigation(ISydstProvider::class.java)
            if (iSydstProvider != null) {
                // columnID ends up as the text of item.catalogId, and it falls back to "0" only
                // when that text is empty.
                var columnID = ""
                if (TextUtils.isEmpty(columnID)) {
                    columnID = "" + item.catalogId
                }
                if (TextUtils.isEmpty(columnID)) {
                    columnID = "0"
                }
                // The statistics call is queued through SdkRun.addTask instead of being called
                // directly inside the click handler.
                SdkRun.addTask {
                    iSydstProvider.statisticsBrowseOpen(columnID, articleItem.id.toString() + "", articleItem.type, articleItem.publishDate_format, articleItem.title, articleItem.url)
                }
            }

            // Records which result was opened, as strings, before the host activity is told about
            // the search.
            searched = true
            result_content_id = item.id.toString()
            result_content_title = item.title
            result_content_type = item.type.toString()
            val activity = activity
            // Only a SearchResultActivity host is notified, and any other host is left alone.
            if (activity is SearchResultActivity) {
                activity.searching()
            }
        }

        searchResultAdapter.setOnItemChildClickListener { adapter, view, position ->
            val userInfo = UserInfo.getUserInfo(requireContext())
            val item = adapter.data[position] as SpiderArticleItem
            when (view.id) {
                R.id.btn_focus -> {
                    // Guests get a toast and are sent to the login activity with request code 123.
                    // onActivityResult does nothing beyond calling super.
                    if (!userInfo.isLogin) {
                        ToastUtil.show(activity, R.string.please_login)
                        val intent = Intent()
                        if (activity != null) {
                            intent.setClassName(activity!!, ModuleReferenceConfig.LoginActivity)
                            startActivityForResult(intent, 123)
                        }
                    } else {
                        if (item.spiderInfo != null) {
                            // Before the attention call, statusMap stores the author's current
                            // follow state under their userId: 1 if followed, otherwise 0. The
                            // result is handled by AttentionCallback.
                            SpiderCollection.statusMap[item.spiderInfo.userId] = if (item.spiderInfo.attention) 1 else 0
                            SpiderKit.attention(requireContext(),
                                    item.spiderInfo.userId, AttentionCallback(this))
                        }
                    }
                }
                // The author's page is opened only for items that carry spiderInfo, and the author
                // is identified by its userId.
                R.id.author_layout -> {
                    if (item.spiderInfo != null) {
                        val authorIntent = Intent(activity, MediaAuthorDetailActivity::class.java)
                        authorIntent.putExtra("author_id", item.spiderInfo.userId)
                        activity?.startActivity(authorIntent)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSuccess(data: SearchSpiderArticleResult?) {
        closeStateView()
        // Both indicators are stopped because the response may answer either a refresh or a
        // load-more.
        view!!.findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        view!!.findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        if (data != null) {
            // On page 1 an empty meta list shows the no-content view after the old items are
            // cleared. On later pages an empty list just adds nothing.
            if (pageIndex == 1) {
                searchResultAdapter.getData().clear()
                if (data.data.meta.isEmpty()) {
                    showStateView(TYPE_NO_CONTENT, false)
                } else {
                    searchResultAdapter.getData().addAll(data.data.meta)
                }
            } else {
                searchResultAdapter.getData().addAll(data.data.meta)
            }
            // haveMore decides whether the footer still offers load-more or shows the no-more-data
            // state.
            if (data.haveMore()) {
                view!!.findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            } else {
                view!!.findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
            }
            // A full notify is needed because the adapter's data list was changed in place rather
            // than through the adapter's insert methods.
            searchResultAdapter.notifyDataSetChanged()
        }
    }

    override fun fault(data: Any?) {}
    override fun success(data: SearchMsgReciver?) {}
    /**
     * A failed request replaces the list with the network state view and stops both indicators.
     */
    override fun onError() {
        showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
        view!!.findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        view!!.findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        // A failed later page is asked for again on the next load-more.
        if (pageIndex > 1) pageIndex--
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the invoker, if one was ever created, when the fragment is destroyed.
        if (searchDataInvoker != null) {
            searchDataInvoker!!.destory()
        }
    }
}
