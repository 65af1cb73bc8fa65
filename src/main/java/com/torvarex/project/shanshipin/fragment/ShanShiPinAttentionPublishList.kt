/*
 * Shows one of two panels each time the fragment resumes, chosen by login state: a logged-in panel
 * with a horizontal row of followed accounts above a paged video list, or a logged-out panel with
 * a two-column paged recommendation grid. initView wires both pull-to-refresh layouts once, while
 * onResume rebuilds the adapters over the same backing lists and starts a fresh first-page load.
 * The two paged lists count pages differently: pageNum holds the next recommendation page to ask
 * for, videoPageNum the last video page asked for. Each response either replaces or extends its
 * backing list and then redraws the whole adapter.
 */
package com.torvarex.project.shanshipin.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvarex.project.shanshipin.activity.ShanShiPinAttentionMoreActivity
import com.torvarex.project.shanshipin.listadpter.ShanShiPinFollowAdapter
import com.torvarex.project.shanshipin.listadpter.ShanShiPinRecommendAdapter
import com.torvarex.project.shanshipin.listadpter.ShanShiPinVideoAdapter
import com.google.gson.Gson
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.guanzhu.GuanZhuModel
import com.fenralia.app.newsmodule.guanzhu.PageRecords
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.lanmelor.controler.LanmeLorDetailController
import com.lanmelor.interfaces.IGetSpecialNumberTypeCallback
import com.lanmelor.model.attentionlist.PublicNumber
import com.lanmelor.model.attentionlist.PublicNumberList
import com.lanmelor.model.attentionlist.LanmeLorAttentionListResult
import com.lanmelor.model.attentionlist.LanmeLorRxUtils
import com.lanmelor.model.listitem.LanmeLorListItem

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.IOException

import kotlinx.android.synthetic.main.shanshipin_account_publishlist.*

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ShanShiPinAttentionPublishList : HqyNavFragment() {
    private lateinit var lanmeLorDetailController: LanmeLorDetailController
    private lateinit var id: String
    private lateinit var shanShiPinFollowAdapter: ShanShiPinFollowAdapter
    private lateinit var shanShiPinRecommendAdapter: ShanShiPinRecommendAdapter
    private val data = mutableListOf<PageRecords>()
    /**
     * Next recommendation page to request; getRecommendList moves it on after each response, or
     * sets it to Int.MAX_VALUE when the server reports no next page.
     */
    private var pageNum = 1
    /**
     * Last video page requested; load-more increments it before calling, so after page 1 the next
     * load asks for page 2.
     */
    private var videoPageNum = 1
    private val followData = mutableListOf<PublicNumber>()
    private val videoData = mutableListOf<LanmeLorListItem>()
    private lateinit var shanShiPinVideoAdapter: ShanShiPinVideoAdapter

    override fun getLayoutResID(): Int {
        return R.layout.shanshipin_account_publishlist
    }

    override fun onResume() {
        super.onResume()
        val isLogin = UserInfo.getUserInfo(context).isLogin//是否登陆判断
        // Login state is read on every resume, so logging in elsewhere and coming back switches
        // the panel shown.
        if (isLogin) {
            requireView().findViewById<LinearLayout>(R.id.llLogin)
                .visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llLogout)
                .visibility = View.GONE

            requireView().findViewById<RecyclerView>(R.id.rvUserFollow).layoutManager =
                LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            // Adapters are created anew on every resume but wrap the same list fields, so items
            // already held stay on screen until the new first page replaces them.
            shanShiPinFollowAdapter = ShanShiPinFollowAdapter(context!!, followData)
            requireView().findViewById<RecyclerView>(R.id.rvUserFollow).adapter =
                shanShiPinFollowAdapter


            requireView().findViewById<RecyclerView>(R.id.rvVideo).layoutManager =
                LinearLayoutManager(
                    context,
                )
            shanShiPinVideoAdapter = ShanShiPinVideoAdapter(context!!, videoData)
            requireView().findViewById<RecyclerView>(R.id.rvVideo).adapter =
                shanShiPinVideoAdapter
            getFollow()
            // Restart paging so the load below replaces the video list rather than appending to
            // it.
            videoPageNum = 1
            getVideo(videoPageNum, true)


        } else {
            requireView().findViewById<LinearLayout>(R.id.llLogout)
                .visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llLogin)
                .visibility = View.GONE

            //初始化关注列表
            requireView().findViewById<RecyclerView>(R.id.rvFollow).layoutManager =
                GridLayoutManager(
                    context,
                    2
                )
            shanShiPinRecommendAdapter = ShanShiPinRecommendAdapter(context!!, data)
            requireView().findViewById<RecyclerView>(R.id.rvFollow).adapter =
                shanShiPinRecommendAdapter
            // Restart paging; getRecommendList will advance pageNum from here once page 1 arrives.
            pageNum = 1
            getRecommendList(pageNum, true)
            requireView().findViewById<TextView>(R.id.tvGoAll).setOnClickListener {
                ShanShiPinAttentionMoreActivity.start(context!!)
            }
        }
    }

    override fun initView() {
        val args = fragmentArguments
        // Calling toString on a nullable value yields the text "null" when arguments or the key
        // are absent, and that text is then sent as the list id by getVideo.
        id = args?.getString("id").toString()
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        lanmeLorDetailController = LanmeLorDetailController()
        xrlFollow.setEnableLoadMore(true)
        xrlFollow.setEnableAutoLoadMore(true)
        xrlFollow.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (pageNum == Int.MAX_VALUE) {
                    xrlFollow.setNoMoreData(true)
                }
                // No increment here because pageNum already names the next page: after page 1 came
                // back with a next page it is 2, so this asks for page 2.
                getRecommendList(pageNum, false)
                // Called straight after starting the request, so the footer closes before the
                // response arrives; the same holds for the other refresh calls below.
                xrlFollow.finishLoadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getRecommendList(pageNum, true)
                xrlFollow.finishRefresh()
            }

        })
        xslVideo.setEnableLoadMore(true)
        xslVideo.setEnableAutoLoadMore(true)
        xslVideo.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (videoPageNum == Int.MAX_VALUE) {
                    xslVideo.setNoMoreData(true)
                }
                // Pre-increment: with videoPageNum at 1 this requests page 2 and leaves the
                // counter at 2.
                getVideo(++videoPageNum, false)
                xslVideo.finishLoadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                videoPageNum = 1
                getVideo(videoPageNum, true)
                xslVideo.finishRefresh()
            }

        })
        tvAllFollow.setOnClickListener {
            ShanShiPinAttentionMoreActivity.start(context!!)
        }

    }

    /**
     *@Description: 获取推荐列表
     */
    private fun getRecommendList(pageNum: Int, isShowLoading: Boolean) {
        // Requests ten items per page; the response is parsed from JSON into GuanZhuModel.
        DataInvokeUtil.guanzhuliebiao(pageNum, 10, null, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                closeStateView()
            }

            override fun onResponse(call: Call, response: Response) {
                val model = Gson().fromJson(
                    response.body()!!.string(),
                    GuanZhuModel::class.java
                )
                closeStateView()
                // True for a first page or refresh, so the old items are dropped only once new
                // ones have arrived; false appends the page to what is shown.
                if (isShowLoading) {
                    data.clear()
                }

                // The parameter pageNum shadows the field, so the qualified name is needed to
                // update the counter; a false hasNextPage parks it at Int.MAX_VALUE, which
                // onLoadMore checks to mark the list as having no more data.
                if (model.data.hasNextPage) {
                    this@ShanShiPinAttentionPublishList.pageNum++
                } else {
                    this@ShanShiPinAttentionPublishList.pageNum = Int.MAX_VALUE
                }
                data.addAll(model.data.pageRecords)
                shanShiPinRecommendAdapter.notifyDataSetChanged()
            }

        })
    }

    /**
     *@Description: 获取关注列表
     */
    private fun getFollow() {
        // Fetches the user's followed accounts using the stored access token; only a refresh-style
        // result fills the row.
        lanmeLorDetailController.getMyAttentionPublicNumberList(
            UserInfo.getUserInfo(context).access_token,
            1,
            1,
            object : IGetSpecialNumberTypeCallback<PublicNumberList> {
                override fun onRefreshFailed(tagObj: Any?) {
                    closeStateView()
                }

                override fun onLoadMoreFailed(tagObj: Any?) {
                    closeStateView()
                }

                override fun onLoadMoreSuccess(result: PublicNumberList?, tagObj: Any?) {
                    closeStateView()
                }

                override fun onRefreshSuccess(result: PublicNumberList?, tagObj: Any?) {
                    //获取省事拍关注列表
                    closeStateView()
                    val meta = result!!.data.meta as List<PublicNumber>
                    // Only this success path touches followData; failures and load-more results
                    // just close the state view and leave the row as it was.
                    followData.clear()
                    followData.addAll(meta)
                    shanShiPinFollowAdapter.notifyDataSetChanged()

                }

            })
    }

    /**
     *@Description: 获取视频列表
     */
    private fun getVideo(pageNumber: Int, isShowLoading: Boolean) {
        // Requests ten videos per page for the id read in initView, authenticated by the user's
        // access token.
        DataInvokeUtil.getLanmeLorApi().getLanmeLorAttentionList(
            id,
            pageNumber,
            10,
            UserInfo.getUserInfo(context).access_token
        )
            .compose(LanmeLorRxUtils.handleAttentionList())
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : Observer<LanmeLorAttentionListResult> {
                override fun onComplete() {
                    closeStateView()
                }

                override fun onNext(t: LanmeLorAttentionListResult) {
                    // Same replace-or-append rule as the recommendation list: a refresh clears the
                    // list only when the new page arrives.
                    if (isShowLoading) {
                        videoData.clear()
                    }
                    videoData.addAll(t.lanmeLorListItemList)
                    shanShiPinVideoAdapter.notifyDataSetChanged()
                }

                override fun onError(e: Throwable) {
                    closeStateView()
                    // A failed later page is asked for again by the next load-more.
                    if (!isShowLoading) videoPageNum--
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the superclass has set up the view, so the top padding is applied to a
        // laid-out fragment.
        navPaddingTopMatch()
    }


}
