/*
 * Shows one page-by-page list of the user's appointments, filtered by a status taken from the
 * fragment arguments. Pull to refresh, load more, the retry picture and every resume reset or
 * advance pageNum and then call loadData. loadData fetches one page off the main thread and
 * handles the reply on it. Each reply's items are interleaved with date-header strings, and they
 * either replace the adapter's list on page 1 or are appended to it. The refresh layout's
 * indicators are stopped on both success and error, and pending requests are kept in requests so
 * that onDestroyView can drop them.
 */
package com.fenralia.app.appfactory.activity.myappointment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.fenralia.app.appfactory.R
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.utils.DateUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class AppointmentFragment : BaseFragment(), OnRefreshLoadMoreListener {
    /**
     * Status sent to both the API and the adapter; it is overwritten from the STATUS argument,
     * with 1 used when that argument is absent.
     */
    var status = 1
    /**
     * 1-based index of the page asked for next; page 1 replaces the adapter's list, and any higher
     * page appends to it.
     */
    var pageNum = 1
    var pageSize = 20
    var adapter: MyAppointmentListAdapter? = null
    // Requests still running when the view goes; they are dropped in onDestroyView.
    private val requests = CompositeDisposable()
    override fun getLayoutResID(): Int {
        return R.layout.fragment_appointment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Read before the base view is created, falling back to 1 when there are no arguments or
        // no STATUS key.
        status = arguments?.getInt("STATUS",1)?:1
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        loadingImage.setOnClickListener {
            // Ignores the tap while a load is already showing, so repeated taps don't start
            // parallel requests.
            if (currentState != TYPE_LOADING) {
                showStateView(TYPE_LOADING, false)
                loadData()
            }
        }
        view!!.apply {
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = ViewUtils.generateRecyclerLinearLayoutManager(getActivity(), true)
            findViewById<XSmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(this@AppointmentFragment)
        }

        adapter = MyAppointmentListAdapter(requireActivity(),status)

        view?.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter=adapter
    }

    private fun loadData() {
        // Asks for page pageNum of pageSize items for the current user and status, with the third
        // argument passed as null. The request runs on the io scheduler and the callbacks run on
        // the main thread, where they touch views.
        DataInvokeUtil.getLanmeLorApi().getAppointmentList(UserInfo.getUserInfo(requireContext()).userid,status, null, pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<JSONObject> {
                    override fun onSubscribe(d: Disposable) {
                        requests.add(d)
                    }
                    override fun onNext(t: JSONObject) {
                        closeStateView()
                        val data: AppointmentData = Gson().fromJson(t.toString(), AppointmentData::class.java)
                        // Both indicators are stopped whichever gesture started the load, and
                        // refresh is re-enabled before the state check.
                        view?.findViewById<XSmartRefreshLayout>(R.id.refresh)!!.finishRefresh()
                        view?.findViewById<XSmartRefreshLayout>(R.id.refresh)!!.finishLoadMore()
                        view?.findViewById<XSmartRefreshLayout>(R.id.refresh)!!.setEnableRefresh(true)
                        if(data.isState){

                            // Load-more stays on only while pages remain: page 2 with lastPage 3
                            // leaves it on, and page 3 of 3 turns it off.
                            view?.findViewById<XSmartRefreshLayout>(R.id.refresh)!!.setEnableLoadMore(data.paging.lastPage > data.paging.page)

                            if (data.data!=null && data.data!!.meta!=null){
                             val metas = data.data!!.meta
                                // Items are grouped under a date header whenever the day changes
                                val list= ArrayList<Any>()
                                // Example: on page 1, items on days A, A, B become [A, item1,
                                // item2, B, item3]. Each header is the item's start_time,
                                // multiplied by 1000, formatted as yyyy.MM.dd.
                                for (i in 0..metas.size-1){
                                    val listData=metas[i]
                                    listData.isAppointment=true
                                    if (i==0){
                                        // A later page under the day the list ends with adds no header.
                                        val day = DateUtils.getDate(listData.start_time *  1000, "yyyy.MM.dd")
                                        // Page 1 always gets a header here. On later pages, the
                                        // adapter's last String entry is its last header, and when
                                        // it equals this day the item continues that group.
                                        if (pageNum == 1 || adapter?.metas?.lastOrNull { it is String } != day) list.add(day)
                                        list.add(listData)
                                    }else{
                                        // Each item is compared only with the one before it, so
                                        // items of one day that are not adjacent get more than one
                                        // header.
                                        if (DateUtils.getDate(listData.start_time *  1000, "yyyy.MM.dd") == DateUtils.getDate(metas[i-1].start_time *  1000, "yyyy.MM.dd")){
                                            list.add(listData)
                                        }else{
                                            list.add(DateUtils.getDate(listData.start_time *  1000, "yyyy.MM.dd"))
                                            list.add(listData)
                                        }
                                    }
                                }

                                // Page 1 replaces the adapter's list and shows the empty state
                                // when there are no items. Later pages append; their first header
                                // is compared with the list's last one.
                                if (pageNum == 1) {
                                    if (metas.isEmpty()) {
                                        setImgRes(R.drawable.no_appointment)
                                        showStateView(TYPE_NO_CONTENT, false)
                                    }else{
                                        // Replacing the whole list means a refresh drops the pages
                                        // loaded before it.
                                        adapter?.metas = list
                                    }
                                }else{
                                    adapter?.addMetas(list)
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                            // pageNum is left as it was; onLoadMore reads this error state to ask
                            // for the same page again.
                            showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                            view?.findViewById<XSmartRefreshLayout>(R.id.refresh)!!.finishRefresh()
                            view?.findViewById<XSmartRefreshLayout>(R.id.refresh)!!.finishLoadMore()
                    }

                    override fun onComplete() {}
                })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        // The reply to this request replaces the list instead of appending to it.
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number is advanced before the request is made. While the error picture of a
        // failed page shows, that page is asked for again, as its retry does.
        if (currentState != TYPE_NET_NOT_GIVE_FORCE) pageNum++
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // Reloads from page 1 on every resume (a later page would be appended again), and this also
        // makes the first fetch.
        pageNum = 1
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear, unlike dispose, leaves the container usable, so requests made after the view is
        // recreated can still be added.
        requests.clear()
    }
}
