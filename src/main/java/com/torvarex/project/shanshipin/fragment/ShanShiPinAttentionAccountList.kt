/*
 * Shows a two-column grid of public-number accounts for one tag id, loaded page by page through
 * LanmeLorDetailController. The refresh layout calls onRefresh or onLoadMore, and both go through
 * getData with the current page. The request callback appends results to the shared data list,
 * moves page forward and switches between the list and the no-content state view. tagid is read on
 * every request, so setTagId has to run before the refresh that should use it.
 */
package com.torvarex.project.shanshipin.fragment

import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import com.torvarex.project.shanshipin.listadpter.FollowTypeAdapter
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.user.model.UserInfo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.lanmelor.controler.LanmeLorDetailController
import com.lanmelor.interfaces.IGetSpecialNumberTypeCallback
import com.lanmelor.model.attentionlist.PublicNumber
import com.lanmelor.model.attentionlist.PublicNumberList
import kotlinx.android.synthetic.main.shanshiping_attenttion_accountlist.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShanShiPinAttentionAccountList : HqyNavFragment(), OnRefreshLoadMoreListener {
    private lateinit var lanmeLorDetailController: LanmeLorDetailController
    private lateinit var followTypeAdapter: FollowTypeAdapter
    private var tagid = ""
    /**
     * Next page to request; set to Int.MAX_VALUE once the last page has arrived.
     */
    private var page = 1
    /**
     * The adapter holds this same list, so it is changed in place and notifyDataSetChanged must
     * follow each change.
     */
    private val data: MutableList<PublicNumber> = ArrayList()
    override fun getLayoutResID(): Int {
        return R.layout.shanshiping_attenttion_accountlist
    }

    override fun initView() {
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        lanmeLorDetailController = LanmeLorDetailController()
        val manager = GridLayoutManager(context, 2)
        rv.layoutManager = manager
        followTypeAdapter = FollowTypeAdapter(context!!, data)
        rv.adapter = followTypeAdapter
        xrl.setOnRefreshLoadMoreListener(this);
        xrl.autoRefresh();
    }

    /**
     * A login event forces a new refresh, so the next request reads the current access token.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginState(loginEvent: LoginEvent?) {
        xrl.autoRefresh();
    }

    private fun getData(pageNum: Int, isRefresh: Boolean) {
        // Pages are requested 20 at a time, and the token is read from UserInfo on each call.
        lanmeLorDetailController.getPublicNumberTypeByTagId(UserInfo.getUserInfo(context!!).access_token, pageNum.toString(), "20", tagid, object : IGetSpecialNumberTypeCallback<PublicNumberList> {
            // This path only stops the spinners and closes the state view; it changes neither data
            // nor page.
            override fun onLoadMoreSuccess(result: PublicNumberList?, tagObj: Any?) {
                xrl.finishRefresh()
                xrl.finishLoadMore()
                closeStateView()
            }

            override fun onRefreshSuccess(result: PublicNumberList?, tagObj: Any?) {
                xrl.finishRefresh()
                xrl.finishLoadMore()
                closeStateView()
                // A refresh clears the old rows first, so page one replaces them instead of being
                // appended.
                if (isRefresh) {
                    data.clear()
                }
                // With total 3 and currentPage 1, page becomes 2; with total 3 and currentPage 3,
                // load-more is switched off.
                if (result!!.getData().getPaging().getTotal() > result.getData().getPaging().getCurrentPage()) {
                    page++
                } else {
                    page = Int.MAX_VALUE
                    // The last page: load-more ends until the next refresh.
                    xrl.setNoMoreData(true)
                }
                data.addAll(result.getData().getMeta() as List<PublicNumber>)
                followTypeAdapter.notifyDataSetChanged()
                // The check runs after merging, so the state view only appears when nothing at all
                // has loaded.
                if (data.size == 0) {
                    showStateView(TYPE_NO_CONTENT, false)
                }
            }

            override fun onRefreshFailed(tagObj: Any?) {
                Log.i("====", "onRefreshFailed")
                xrl.finishRefresh()
                xrl.finishLoadMore()
                // A failed request keeps any rows already shown and only falls back to the empty
                // view when the list is empty.
                if (data.size == 0) {
                    showStateView(TYPE_NO_CONTENT, false)
                } else {
                    closeStateView()
                }
            }

            override fun onLoadMoreFailed(tagObj: Any?) {
                Log.i("====", "onLoadMoreFailed")
                xrl.finishRefresh()
                xrl.finishLoadMore()
                if (data.size == 0) {
                    showStateView(TYPE_NO_CONTENT, false)
                } else {
                    closeStateView()
                }
            }
        })
    }

    fun setTagId(id: String) {
        tagid = id
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Passing false appends the stored page to the rows already shown.
        getData(page, false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A refresh replaces the list, so it starts again from the first page
        page = 1
        getData(page, true)
    }
}
