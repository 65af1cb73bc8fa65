/*
 * Shows a keyword's app search results in a paged list. initView sets up the list and the refresh
 * layout, shows a loading state and asks for page 1. updateKeyword does the same for a new
 * keyword, and load-more asks for the next page. Results come back through resultData, which fills
 * or extends the list and updates the layout's load-more state. fault shows an error state, and
 * tapping an item records its id and name in the public result fields.
 */
package com.fenralia.app.appfactory.fragment.search

import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.appfactory.R
import com.fenralia.app.asr.SearchAppAdapter
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.newsmodule.model.SearchAppItem
import com.fenralia.app.newsmodule.model.SearchAppResult
import com.fenralia.app.newsmodule.model.SearchMsgReciver
import com.fenralia.app.newsmodule.utils.SearchDataInvoker
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout

class SearchAppFragment : BaseFragment(), DataInvokeCallBack<SearchMsgReciver> , SearchDataInvoker.SearchCallBack, ISearch{

    /**
     * Resetting the page matters because resultData replaces the list only when pageIndex is 1.
     * Without the reset, a new keyword's results would be appended to the old list.
     */
    override fun updateKeyword(keyWord: String?) {
        this.keyWord = keyWord
        //重新搜索，页码置空
        pageIndex = 1
       getData(keyWord)
    }

    private var searchDataInvoker: SearchDataInvoker? = null
    private var keyWord: String? = null
    private lateinit var recyclerView: RecyclerView

    private lateinit var searchAppAdapter: SearchAppAdapter
    /**
     * Starts at 1. Load-more raises it before the request, and a failed later page lowers it
     * again.
     */
    private var pageIndex = 1
    private val perPage = 10

    override fun getLayoutResID(): Int {

         return R.layout.fragment_search_result
    }
    override fun initView() {
        loadingView=findViewById(R.id.mLoadingView)
        this.recyclerView = findViewById(R.id.recyclerView)
        initRecycler()
        initRefresh()

        showStateView(TYPE_LOADING,false)
        getData(keyWord)
    }

    private fun initRefresh() {
        view!!.findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)

        view!!.findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {

            pageIndex=1
            getData(keyWord)
        }

        // The increment comes before the request, so after page 1 the next load-more asks for page
        // 2 at ten items per page.
        view!!.findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            pageIndex++
            getData(keyWord)
        }

    }

    private fun getData(keyWord: String?) {

        // The invoker is created once, with the user's mobile from UserInfo. Later calls reuse it
        // until onDestroy releases it.
        if (searchDataInvoker == null) {
             searchDataInvoker = SearchDataInvoker(this@SearchAppFragment, UserInfo.getUserInfo(context).mobile)

        }

        // A null keyword sends no request and leaves the current state view as it is.
        keyWord?.let {
             searchDataInvoker?.searchNewsAndApp(it, pageIndex, perPage, false, true,this@SearchAppFragment)
        }

    }


    private fun initRecycler() {

        recyclerView.layoutManager = LinearLayoutManager(activity)

        searchAppAdapter = SearchAppAdapter(activity!!.applicationContext, R.layout.voice_search_appitem)

        searchAppAdapter.setOnItemClickListenerV2(object : SearchAppAdapter.OnItemClickListenerV2 {
            // A null item still stores the text "null" as the id, because toString is called on
            // the null id.
            override fun onItemClick(position: Int, item: SearchAppItem?) {
                searched = true
                result_content_id = item?.id.toString()
                result_content_title = item?.name
                result_content_type = ""
            }

        })
    }

    companion object {
        /**
         * The keyword is stored before the view exists, so the first getData in initView searches
         * for it.
         */
        fun getInstance(keyWord: String?): SearchAppFragment {
            var fragment = SearchAppFragment()
             fragment.keyWord = keyWord
              return fragment
        }
    }

    var result_content_id: String? = null
    var result_content_type: String? = null
    var result_content_title: String? = null
    var searched = false
    override fun fault(data: Any?) {

    }
    override fun resultData(news: SearchMsgReciver?, app: SearchAppResult?) {
        closeStateView()

        view!!.findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()

        app?.let {
            // On page 1 the list is replaced and the adapter attached. On later pages the new
            // items are appended.
            if (pageIndex == 1) {
                searchAppAdapter.data = app.data.meta
                recyclerView.adapter = searchAppAdapter
            } else {
                searchAppAdapter.data.addAll(app.data.meta)
            }
            // If there are more pages, load-more just finishes. Otherwise further load-more is
            // turned off.
            if (app.haveMore()) {
                view!!.findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()

            } else {
                view!!.findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
            }

            searchAppAdapter.notifyDataSetChanged()
        }
        // This check also runs when app is null, so an empty list always ends in the no-content
        // state.
        if(searchAppAdapter.data== null ||searchAppAdapter.data.size == 0  ){
             contentLayout?.setBackgroundColor(Color.parseColor("#ffffff"))
             showStateView(TYPE_NO_CONTENT,false)
         }


    }

    override fun fault() {
         showStateView(TYPE_NET_NOT_GIVE_FORCE,false)
          view!!.findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
         view!!.findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
         // A failed later page is asked for again on the next load-more.
         if (pageIndex > 1) pageIndex--

    }


    override fun success(data: SearchMsgReciver?) {


    }

    /**
     * Releases the invoker created lazily in getData.
     */
    override fun onDestroy() {
        super.onDestroy()

       searchDataInvoker?.destory()
    }

}
