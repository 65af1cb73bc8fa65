/*
 * Shows a paged list of live articles for one column id. It loads them with a JSON POST through
 * SpiderCmsApi and renders them with HeBeiLiveAdapter in a RecyclerView. initView reads "aid" and
 * "order" from the arguments, wires the refresh layout with pull-to-refresh off, and requests the
 * first page. onLoadMore raises pageNum before each further request, and fresh resets it to 1. A
 * response for page 1 replaces the adapter data and stores the first record's id as anchorId,
 * which later descending pages send back. onMessageFresh merges a single pushed record into the
 * loaded list, and the lifecycle hooks forward resume, pause and teardown to the adapter.
 */
package com.gardavia

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.gardavia.adapter.HeBeiLiveAdapter
import com.gardavia.bean.HeBeiLiveImageTextListData
import com.gardavia.bean.PageList
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.utils.DisplayUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HeBeiLiveFragment : BaseFragment(), OnRefreshLoadMoreListener {

    var adapter: HeBeiLiveAdapter? = null
    var recyclerView: RecyclerView? = null
    /**
     * Null when the fragment has no arguments, in which case getDataList sends no "aid".
     */
    var aId: Long? = null
    var pageNum = 1 //默认请求第一页
    /**
     * Id of the first record in the latest page-1 response; it is sent as "id" only on descending
     * requests past page 1.
     */
    private var anchorId: Long = 0
    var order: String = "desc"
    /**
     * Total page count from the last successful response; onMessageFresh compares it with pageNum
     * to tell whether an ascending list has reached its end.
     */
    var pageCount = 0

    override fun getLayoutResID(): Int {
        return R.layout.hebei_recommend_fragment
    }

    override fun initView() {
        aId = arguments?.getLong("aid")
        arguments?.getString("order")?.let {
            order = it
        }
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        // The retry reuses the current pageNum, so a failed later page is asked for again at the
        // same number.
        loadingView.setOnClickListener {
            showStateView(TYPE_LOADING, false)
            getDataList(aId, order)
        }
        recyclerView = view?.findViewById(R.id.rv)
        view!!.findViewById<XSmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(this)
        // Refresh is disabled, which is why onRefresh is empty; reloading page 1 goes through
        // fresh instead.
        view!!.findViewById<XSmartRefreshLayout>(R.id.refresh).setEnableRefresh(false)

        adapter = HeBeiLiveAdapter(requireActivity(), recyclerView!!)
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.setPadding(
            DisplayUtil.dip2px(requireContext(), 12f),
            DisplayUtil.dip2px(requireContext(), 10f),
            DisplayUtil.dip2px(requireContext(), 12f),
            0
        )
        getDataList(aId, order)

    }

    fun getAnchorId(): Long {
        return anchorId
    }

    fun getDataList(aId: Long?, order: String) {
        val parms: HashMap<String, Any> = HashMap()
        aId?.let { parms["aid"] = it } //根据栏目id查询
        parms["orderField"] = "publishdate"
        parms["orderDirection"] = order
        parms["status"] = 1
        parms["pageSize"] = 10
        parms["pageNumber"] = pageNum
        // For example, "desc" with pageNum 3 adds "id"=anchorId, while "asc" or pageNum 1 leaves
        // it out.
        if (order == "desc" && pageNum > 1) { //正序不需要id
            parms["id"] = anchorId //当前记录的id（第一页不需带此参数）
        }
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            Gson().toJson(parms)
        )
        SpiderCmsApi.getSpiderCmsApi(requireContext()).getLiveArticleList(body)
            .enqueue(object : Callback<HeBeiLiveImageTextListData> {
                override fun onResponse(
                    call: Call<HeBeiLiveImageTextListData>,
                    response: Response<HeBeiLiveImageTextListData>
                ) {
                    // Returns early because the code below dereferences view!!.
                    if (isDispose()) {
                        return
                    }
                    closeStateView()
                    view!!.findViewById<XSmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    val body = response.body()

                    // A null body or a state other than 200 returns after the loading indicator is
                    // closed, leaving the list as it was.
                    if (body == null || body.state != 200) return
                    val currentPage = body.data.currentPage //当前页
                    val hasNextPage = body.data.hasNextPage//是否存在下一页
                    pageCount = body.data.pageCount
                    val pageRecords = body.data.pageRecords
                    // When hasNextPage is false, load-more is switched off, so onLoadMore no
                    // longer fires past the last page.
                    view!!.findViewById<XSmartRefreshLayout>(R.id.refresh).setEnableLoadMore(hasNextPage)

                    // Branches on the server's currentPage, not on the local pageNum.
                    if (currentPage == 1) {
                        //说明是第一页
                        if (pageRecords.isEmpty()) {
                            showStateView(TYPE_NO_CONTENT, false)
                        } else {
                            setAnchorId(pageRecords[0].id) //每次都传入第一页的最新数据的id
                            adapter?.setNewData(pageRecords)
                        }
                    } else {
                        adapter?.addData(pageRecords)
                    }
                }

                override fun onFailure(call: Call<HeBeiLiveImageTextListData>, t: Throwable) {
                    // pageNum keeps the value onLoadMore already raised, so a retry from the state
                    // view asks for the same page.
                    showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                }
            })
    }

    fun setAnchorId(id: Long) {
        anchorId = id
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNum += 1
        getDataList(aId,order)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {

    }

    fun fresh(aid: Long?, order: String) {
        this.order = order
        // The aid passed here is used for this request only; later load-more calls still use the
        // field aId.
        pageNum = 1
        getDataList(aid, order)
    }

    override fun onResume() {
        super.onResume()
        adapter?.playResume()
    }

    fun onMessageFresh(page: PageList) {
        closeStateView()

        //将时间戳转日期
        val timeStamp = page.publishdate.toLong()
        // publishdate arrives as a millisecond timestamp string and is overwritten with formatted
        // text; toLong throws if the string is not numeric.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        val time = sdf.format(Date(timeStamp))
        page.publishdate = time

        // A matching id is removed when status is 0 and otherwise updated in place. The return
        // leaves onMessageFresh entirely, so the insert below runs only for ids not yet loaded.
        adapter?.data?.forEach {
            if (it.id == page.id) {
                if (page.status == 0) {
                    adapter?.data?.remove(it) //删除
                    if (adapter?.data?.size == 0) showStateView(
                        TYPE_NO_CONTENT, false
                    )
                    adapter?.notifyDataSetChanged()
                    return
                }
                it.publishdate = page.publishdate //更新
                it.content = page.content //更新
                it.imagepath = page.imagepath //更新
                it.type = page.type //更新
                it.videopath = page.videopath //更新
                adapter?.notifyDataSetChanged()
                return
            }
        }
        // For example, in an ascending list with pageNum 2 and pageCount 3, a new record is not
        // added, because later pages are still to be loaded.
        if (order == "desc") {
            adapter?.data?.add(0, page)
        } else {
            if (pageNum == pageCount) {
                adapter?.data?.add(page)
            }
        }
        adapter?.notifyDataSetChanged()

    }

    override fun onPause() {
        super.onPause()
        adapter?.pausePlay()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets the adapter release its playback state when the view is torn down.
        adapter?.ondestory()
    }

    fun stopPlay() {
        adapter?.pausePlay()
    }
}
