/*
 * Shows a live-room comment page: a scrolling comment list that opens with a notice tip, and a
 * bottom bar for commenting, sharing, saving and liking. onViewCreated wires the list, reorders
 * the bottom bar, and then starts two network loads. The first is the paged comment history, whose
 * page counter moves with pull-to-refresh. The second is the article detail, and both its success
 * and its failure lead into initBottomView, so the bar's buttons get their state and handlers only
 * after that reply. Live comments arrive through setComment, which either follows the list to its
 * end or shows a jump-to-end button, depending on the autoScroll flag that the scroll listener
 * keeps.
 */
package com.gardavia

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.eventTrack.DataCollectRequestButtonClickExpansion
import com.eventTrack.ReportManager
import com.google.gson.Gson
import com.gardavia.adapter.HeBeiCommentAdapter
import com.gardavia.bean.ListData
import com.gardavia.socket.mod.MSG_Comment
import com.kaisengao.likeview.like.KsgLikeView
import com.fenralia.app.assembly.util.otherLoad
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.views.LikeBadgeView
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.CollectionController
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.newsmodule.view.CommentPopupWindow
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.reslib.config.NewsDetailStyleConfig
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.support.SupportManager
import com.fenralia.app.user.model.UserInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import okhttp3.MediaType
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Besides hosting the page, the fragment receives the comment popup's publish callback (onComment)
 * and the refresh layout's pull callback (onRefresh).
 */
class HeBeiCommentFragment : Fragment(), CommentPopupWindow.OnCommentPublishListener, OnRefreshListener {

    var adapter: HeBeiCommentAdapter? = null
    /**
     * Filled from the fragment arguments in onCreateView. It is sent as relaId in the comment
     * query and, when no article is loaded yet, becomes the id of the placeholder ArticleItem.
     */
    var articleID: String? = null
    var articleItem: ArticleItem? = null
    /**
     * Bundle.getInt returns 0 for a missing key, so this is 0 (all comments muted in
     * initBottomView) whenever arguments exist without CommentFlag. It is null only when there are
     * no arguments at all.
     */
    var commentFlag: Int? = null
    var catalogID: Int? = null

    /**
     * Number of like bursts currently running. showLikeEffects starts a new one only while this is
     * 3 or less, so at most four bursts run together.
     */
    var countLimit: Int = 0
    var serverAppConfigInfo: NewsDetailStyleConfig? = null
    /**
     * Comment history page last asked for, starting at 1. onRefresh raises it before a request,
     * and a failed or non-200 reply lowers it again, so the next pull asks for the same page.
     */
    var page: Int = 1

    var newsDetailInvoker: NewsDetailInvoker? = null
    /**
     * The bottom action bar that orderView empties and refills. It is assigned in onViewCreated
     * before orderView runs.
     */
    var bottomLayout: LinearLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Argument keys are read as given. catalogID and commentFlag go through getInt, so a
        // missing key reads as 0, not null.
        articleID = arguments?.getString("ARTICLE_ID")
        catalogID = arguments?.getInt("catalogID")
        commentFlag = arguments?.getInt("CommentFlag")
        return inflater.inflate(R.layout.hebei_microlive_im_comment_fragment, container, false)
    }

    /**
     * Timers of running like bursts. A burst removes its own timer when it ends, and onDestroyView
     * cancels any still listed.
     */
    val timerList = mutableListOf<Timer>()
    /**
     * True while the list rests at its end. The scroll listener keeps it current, setComment reads
     * it to decide whether to follow new comments, and the jump button sets it back to true.
     */
    var autoScroll = true
    /**
     * Cleared on the first visible hint so that the welcome like burst plays only once per
     * fragment instance.
     */
    var firstShow = true
    /**
     * Plays the like burst once, on the first time the page becomes visible. The 500 ms delay and
     * the visibility check skip the effect when the like button has been hidden by config. A pager
     * may mark its first page visible before the view exists, so the delay is posted on the main
     * thread rather than on the view.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && firstShow) {
            firstShow = false
            Handler(Looper.getMainLooper()).postDelayed({
                if (view?.findViewById<LinearLayout>(R.id.linear_like_layout) != null) {
                    if (requireView().findViewById<LinearLayout>(R.id.linear_like_layout).visibility == View.VISIBLE) {
                        showLikeEffects()
                    }
                }
            }, 500)
        }
        Log.e("AXAASXC", isVisibleToUser.toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bottomLayout = view.findViewById(R.id.linear_news_bottom_back_bar)
        // The new-comments button scrolls to the end when tapped. Its listener removes itself on
        // use, and setComment adds it back when the button is shown again.
        requireView().findViewById<ImageView>(R.id.rlNewsTint).setOnClickListener(scrollToBottomListener)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is false once nothing is left below, so autoScroll is
                // true exactly while the last item is in reach.
                if (requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
                        .canScrollVertically(1)) {
                    Log.e("X_onScrolled", "false")
                    autoScroll = false
                } else {
                    autoScroll = true
                    Log.e("X_onScrolled", "true")
                }
            }
        })

        // Read here because initBottomView and the icon loaders later take visibility keys and
        // icon URLs from this config.
        serverAppConfigInfo =
            AppFactoryGlobalConfig.getAppServerConfigInfo(requireContext()).getNewsDetailConfig()

        // These seven drawables are the images the like burst picks from when addFavor runs.
        requireView().findViewById<KsgLikeView>(R.id.live_view).addLikeImages(
            arrayOf(
                R.drawable.like1,
                R.drawable.like2,
                R.drawable.like3,
                R.drawable.like4,
                R.drawable.like5,
                R.drawable.like6,
                R.drawable.like7
            )

        )
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
            .setLayoutManager(LinearLayoutManager(requireContext()))
        adapter = HeBeiCommentAdapter(requireContext())

        val comm = MSG_Comment()
        // Uses the LiveNotice argument when it is present and non-empty; otherwise a built-in
        // room-rules message is used.
        if (arguments?.getString("LiveNotice")?.isNotEmpty() == true) {
            comm.content = arguments?.getString("LiveNotice")
        } else {
            comm.content = "欢迎来到直播间，直播间提倡健康的直播环境，对直播内容24小时巡查，任何传播违法、违规、低俗等不良信息时即将被封号。"
        }
        // Added before any comment is loaded, so the tip becomes the adapter's first item, marked
        // by isTip for the adapter.
        comm.isTip = true
        adapter?.data?.add(comm)

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).setAdapter(adapter)
        // Tints the bundled new-comments icon with the app's main color from server config.
        requireView().findViewById<ImageView>(R.id.rlNewsTint).setImageDrawable(
            Utility.tintDrawable(
                AppFactoryGlobalConfig.getAppServerConfigInfo(requireContext()).getMainColor(),
                ContextCompat.getDrawable(requireContext(), R.drawable.live_has_new_commont)
            )
        )
        requireView().findViewById<ImageView>(R.id.rlNewsTint).setBackgroundColor(Color.WHITE)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
            .setOnRefreshListener(this)
        // orderView needs bottomLayout, which is set above. The two network loads start only after
        // the list and bar are in place.
        orderView()
        getCommentList()
        getNewsDetail()
    }

    /**
     * 获取评论列表
     */
    private fun getCommentList() {
        // The request is a JSON body with relaId (only when articleID is set), the current page as
        // pageNumber, and a page size of "10" sent as a string.
        val hashMap: HashMap<String, Any> = HashMap<String, Any>()
        articleID?.let {
            hashMap.put("relaId", it)
        }
        hashMap.put("pageNumber", page)
        hashMap.put("pageSize", "10")
        val requestBody: RequestBody = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"), Gson().toJson(hashMap)
        )
        // The tenant id string resource is passed along with every comment list request.
        SpiderCmsApi.getSpiderCmsApi(requireContext())
            .getCommentList(requestBody, requireContext().resources.getString(R.string.tenantid))
            .enqueue(object : Callback<BaseDataListBean<MSG_Comment>> {
                override fun onResponse(
                    call: Call<BaseDataListBean<MSG_Comment>>, response: Response<BaseDataListBean<MSG_Comment>>
                ) {
                    // Any reply first ends the refresh spinner and turns pulling back on, so the
                    // layout is never left stuck refreshing.
                    view?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
                        ?.setEnableRefresh(true)
                    view?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
                        ?.finishRefresh()
                    response.body()?.let { data ->
                        if (data.state == 200) {
                            val dataBean: BaseDataListBean.DataDTO<MSG_Comment> = data.data
                            val list: MutableList<MSG_Comment> = dataBean.pageRecords
                            // Pulling stays enabled only while the server reports another page, so
                            // the last page switches pull-to-refresh off.
                            view?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
                                ?.setEnableRefresh(dataBean.isHasNextPage)
                            // The page number goes with the list so the adapter can place this
                            // page's history.
                            adapter?.setHistory(page, list)

                            // After each loaded page, the list scrolls to its end, where the
                            // newest comments are.
                            view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.smoothScrollToPosition(
                                    adapter?.data?.size ?: 0
                            )

                        } else {
                            view?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
                                ?.setEnableRefresh(true)
                            view?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
                                ?.finishRefresh()
                            // Undoes the increment from onRefresh so a non-200 reply does not skip
                            // a page.
                            page--
                        }
                    }
                }

                override fun onFailure(call: Call<BaseDataListBean<MSG_Comment>>, t: Throwable) {
                    view?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
                        ?.setEnableRefresh(true)
                    view?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
                        ?.finishRefresh()
                    page--
                }
            })
    }

    fun orderView() {
        // The separate comment button stays hidden. It is also not re-added below, so the bar
        // shows only the input box, share, save and like.
        requireView().findViewById<LinearLayout>(R.id.linear_comment_layout).visibility = View.GONE
        val originalList = prepareOriginalViewMap()

        // Rebuilds the bar in a fixed order from left to right: comment box, share, save, like.
        // The views are looked up before the bar is emptied.
        bottomLayout?.removeAllViews()
        bottomLayout?.addView(originalList["comment_box"])
        bottomLayout?.addView(originalList["share_button"])
        bottomLayout?.addView(originalList["collection_button"])
        bottomLayout?.addView(originalList["good_button"])

    }

    /**
     * 准备原始view  key分别是
     * collection_button 收藏
     * share_button 分享
     * good_button  点赞
     * comment_button    评论
     * comment_box 评论输入框。
     */
    fun prepareOriginalViewMap(): HashMap<String, View> {
        // Every lookup goes through requireView, so this can only run once the fragment's view
        // exists.
        val originalViewMap: HashMap<String, View> = HashMap()
        originalViewMap.put(
            "collection_button", requireView().findViewById<View>(R.id.linear_collect_layout)
        )
        originalViewMap.put(
            "share_button", requireView().findViewById<View>(R.id.linear_share_layout)
        )
        originalViewMap.put(
            "good_button", requireView().findViewById<View>(R.id.linear_like_layout)
        )
        originalViewMap.put(
            "comment_button", requireView().findViewById<View>(R.id.linear_comment_layout)
        )
        originalViewMap.put(
            "comment_box", requireView().findViewById<View>(R.id.tv_letme_say)
        )
        return originalViewMap
    }

    /**
     * Runs once the article detail reply arrives, whether it succeeded or failed. Each button's
     * visibility depends on whether its key is in the config's linkedHashSet.
     */
    fun initBottomView() {
        val shareWrap = ShareWrap(requireContext(), false, false)
        shareWrap.init(articleItem, null)

        val shareStatus = serverAppConfigInfo?.linkedHashSet?.contains("share_button")
        if (shareStatus!!) {
            requireView().findViewById<LinearLayout>(R.id.linear_share_layout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.linear_share_layout).visibility = View.GONE
        }
        // Sets the share icon after the visibility, taking the configured remote icon when there
        // is one.
        showShareStatus()
        // The share panel is anchored to the comment list.
        requireView().findViewById<ImageView>(R.id.image_bottom_share).setOnClickListener {
            var anchorView = requireView().findViewById<View>(R.id.mRecyclerView)
            shareWrap.show(anchorView)
        }

        val collectionStatus = serverAppConfigInfo?.linkedHashSet?.contains("collection_button")
        if (collectionStatus!!) {
            requireView().findViewById<LinearLayout>(R.id.linear_collect_layout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.linear_collect_layout).visibility = View.GONE
        }

        // Each controller callback turns the save button back on. Status and success callbacks
        // also redraw the icon for the reported saved state.
        val collectionController = CollectionController(
            requireContext(),
            null,
            articleItem,
            object : CollectionController.CollectStatusListener {
                override fun onCollectionStatus(sourceId: String?, collected: Boolean) {
                    requireView().findViewById<ImageView>(R.id.image_bottom_collect).isEnabled = true
                    showCollectionBtnStatus(collected)
                }

                override fun onCollectionOk(sourceId: String?, collected: Boolean, msg: String?) {
                    view?.findViewById<ImageView>(R.id.image_bottom_collect)?.isEnabled = true
                    showCollectionBtnStatus(collected)
                }

                override fun onCollectionErr(msg: String?) {
                    view?.findViewById<ImageView>(R.id.image_bottom_collect)?.isEnabled = true
                }
            }
        )

        // Asks for the current saved state, which comes back through onCollectionStatus and sets
        // the first icon.
        collectionController.checkCollection()

        requireView().findViewById<ImageView>(R.id.image_bottom_collect).setOnClickListener {
            // Off until the answer returns; a signed-out tap goes to sign-in and gets no answer.
            requireView().findViewById<ImageView>(R.id.image_bottom_collect).isEnabled = !UserInfo.isLogin(requireContext())
            collectionController.collection()
        }

        val goodStatus = serverAppConfigInfo?.linkedHashSet?.contains("good_button")
        // The setUserVisibleHint burst also checks this layout's visibility, so hiding it here
        // suppresses that burst too.
        if (goodStatus!!) {
            requireView().findViewById<LinearLayout>(R.id.linear_like_layout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.linear_like_layout).visibility = View.GONE
        }

        requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView).showText = true
        requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView).showBadgeText(true)

        // The badge view itself is given to the presenter as the like-count updater, so count
        // changes redraw on the badge.
        val addLikeDataInvoke: AddLikeDataInvoke = NewsLikePresenter(requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView).context,
            requireView().findViewById<View>(R.id.likeBadgeView) as ILikesNumUpdate
        ).addLikeDataInvoke

        // Wires liking on the badge for this article. The extra click listener plays a like burst
        // on each tap.
        NewsLikePresenter.initLikes(
            addLikeDataInvoke, requireView().findViewById<View>(R.id.likeBadgeView),
            requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView).getBadgeTextView(), articleItem,
            requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView).context, 1, true,
            View.OnClickListener { v: View? ->
                showLikeEffects()
            })

        requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView).isEnabled = true
        requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView).setArticleItem(articleItem)
        requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView).setLikeNum(articleItem)
        // Logged-in taps are recorded for tracking, with 1 for a like and -1 for an unlike.
        // Signed-out taps open sign-in instead.
        requireView().findViewById<LikeBadgeView>(R.id.likeBadgeView).setmButtonClickLike { like: Boolean, articleId: String?, channelId: String? ->
            if (UserInfo.isLogin(requireContext())) {
                val userInfo = UserInfo.getUserInfo(requireContext())
                val tap = if (like) 1 else -1
                DataCollectRequestButtonClickExpansion.operateLike(
                    activity?.javaClass?.name!!,
                    tap,
                    articleId,
                    channelId,
                    userInfo.nickname,
                    userInfo.userid
                )
            } else {
                LoginUtils.invokeLogin(requireContext())
            }
        }

        // A new comment popup is made each time the bar is built. Publishing in it both records a
        // tracking event and calls this fragment's onComment.
        val window = CommentPopupWindow(this.requireActivity())
        window.setOnCommentListener { content: String, articleId: String?, channelId: String? ->
            val userInfo = UserInfo.getUserInfo(requireContext())
            DataCollectRequestButtonClickExpansion.operateComment(
                activity?.javaClass?.name!!,
                1,
                articleItem?.catalogId.toString(),
                articleItem?.id.toString(),
                content,
                userInfo.nickname,
                articleId,
                userInfo.userid,
                channelId
            )
        }

        window.onCommentPublishListener = this

        // Input is allowed when the flag is null or non-zero. A flag of 0 means everyone is muted:
        // the box is disabled, shows a muted label and loses its icons.
        if (commentFlag == null || commentFlag != 0) {
            requireView().findViewById<TextView>(R.id.tv_letme_say).isEnabled = true
        } else {
            requireView().findViewById<TextView>(R.id.tv_letme_say).isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_letme_say).text = "全员禁言中..."
            //禁言
            requireView().findViewById<TextView>(R.id.tv_letme_say).setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
        }

        // Only a logged-in user gets the popup. While it is open, the host activity's red
        // indicator is hidden, and it returns 500 ms after the popup closes.
        requireView().findViewById<TextView>(R.id.tv_letme_say).setOnClickListener { v: View ->
            if (UserInfo.isLogin(requireContext())) {
                window.articleItem = articleItem
                window.show(view?.findViewById<View>(R.id.mRecyclerView))
                (activity as HeBeiXMLDetailActivity).setRedVisiable(false)
                window.setOnDismissListener {
                    v.postDelayed({
                        (activity as HeBeiXMLDetailActivity).setRedVisiable(true)
                    }, 500)
                }
            } else {
                LoginUtils.invokeLogin(requireContext())
            }
        }

        // A failure while setting up the support state is only printed, so the rest of the bar
        // stays usable.
        try {
            SupportManager.initLiveSupportViewState(
                requireContext(), 1, articleID.toString(), null,
                requireView().findViewById<View>(R.id.likeBadgeView)
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Plays one like burst: a Timer adds a floating like every 400 ms from time 0. The first tick
     * after 4000 ms adds its like and then stops, at about 4400 ms, so a burst adds about twelve
     * likes.
     */
    fun showLikeEffects() {
        if (countLimit > 3) return
        countLimit++
        val timer = Timer()
        timerList.add(timer)
        val startTime = System.currentTimeMillis()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Ticks do nothing once the activity is gone or destroyed. View work runs on the
                // UI thread because TimerTask runs on the timer's own thread.
                activity?.let { hostActivity ->
                    hostActivity.runOnUiThread(object : Runnable {
                        override fun run() {
                            if (hostActivity.isDestroyed) {
                                return
                            }
                            requireView().findViewById<KsgLikeView>(R.id.live_view).addFavor()
                            if ((System.currentTimeMillis() - startTime) > 4000) {
                                timer.cancel()
                                timerList.remove(timer)
                                countLimit--
                            }
                        }
                    })
                }
            }
        }, 0, 400)
    }

    /**
     * Reports a sent comment using the host activity's article data. The host must be
     * HeBeiXMLDetailActivity for the cast to hold.
     */
    override fun onComment(content: String) {
        val articleData: ListData? = (activity as HeBeiXMLDetailActivity).articleData
        ReportManager.getInstance()
            .send_video_danmu(
                articleData?.liveSourceId.toString(),
                articleData?.articleId.toString(),
                articleData?.title,
                articleData?.type,
                articleData?.authorId.toString(),
                articleData?.userNick
            )
    }

    /**
     * Appends one comment at the end and announces only that insert, at index size minus one. For
     * example, with 5 items after adding, position 4 is reported.
     */
    fun freshView(comment: MSG_Comment) {
        adapter?.data?.add(comment)
        adapter?.data?.size?.let { adapter?.notifyItemInserted(it - 1) }
    }

    /**
     * Shared by the new-comments button from onViewCreated and from setComment. On use, it hides
     * the button, drops its own listener and goes back to following new comments.
     */
    private val scrollToBottomListener = View.OnClickListener {
        requireView().findViewById<ImageView>(R.id.rlNewsTint).setOnClickListener(null)
        requireView().findViewById<ImageView>(R.id.rlNewsTint).visibility = View.GONE
        autoScroll = true
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).smoothScrollToPosition(
            adapter?.data?.size ?: 0
        )
    }

    /**
     * A value of 1 mutes this user and disables the input. Any other value restores the default
     * label and enables it.
     */
    fun disCommont(forbidden: Int) {       //禁言
        if (forbidden == 1) {
            view?.findViewById<TextView>(R.id.tv_letme_say)?.text ="禁言中..."
            requireView().findViewById<TextView>(R.id.tv_letme_say).isEnabled = false
        } else {
            requireView().findViewById<TextView>(R.id.tv_letme_say).text = "评论一下"
            requireView().findViewById<TextView>(R.id.tv_letme_say).isEnabled = true

        }
    }

    /**
     * Room-wide mute: 0 disables the input with the muted label, and any other value enables it.
     * All lookups use view?, so calls before the view exists do nothing.
     */
    fun setCommentFalg(flag: Int) {   //1可以
        if (flag == 0) {
            view?.findViewById<TextView>(R.id.tv_letme_say)?.text = "全员禁言中..."
            view?.findViewById<TextView>(R.id.tv_letme_say)?.isEnabled = false
        } else {
            view?.findViewById<TextView>(R.id.tv_letme_say)?.text = "评论一下"
            view?.findViewById<TextView>(R.id.tv_letme_say)?.isEnabled = true

        }
    }

    fun setComment(commont: MSG_Comment) {
        //是否自动到底部
        val needAutoScrollToBottom = autoScroll
        //插入数据
        freshView(commont)
        // The 200 ms wait lets the new item lay out before scrolling. If the reader had scrolled
        // up, the new-comments button is shown instead of moving the list.
        requireView().findViewById<ImageView>(R.id.rlNewsTint).postDelayed({
            if (needAutoScrollToBottom) {
                requireView().findViewById<RecyclerView>(R.id.mRecyclerView).smoothScrollToPosition(
                    adapter?.data?.size ?: 0
                )
            } else {
                requireView().findViewById<ImageView>(R.id.rlNewsTint).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.rlNewsTint).setOnClickListener(
                    scrollToBottomListener
                )
            }
        }, 200)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Pulling loads the next history page. Refresh stays off until getCommentList's reply
        // turns it back on.
        page = page + 1
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
            .setEnableRefresh(false)
        getCommentList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops any like burst still running so no more ticks act on the destroyed view.
        for (t in timerList) {
            try {
                t.cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取文章详情
     */
    private fun getNewsDetail() {
        newsDetailInvoker = NewsDetailInvoker(object :
            DataInvokeCallBack<ArticleItemReciver> {
            override fun success(data: ArticleItemReciver?) {
                // The page may have been left while the detail was on its way.
                if (view == null) return
                // A reply whose state is false keeps the placeholder item, but the bar is still
                // built. A null reply builds nothing.
                data?.let {
                    if (it.state) {
                        articleItem = it.articleItem
                    }
                    initBottomView()
                }
            }

            override fun fault(data: Any?) {
                if (view == null) return
                // On failure, the bar is built around the placeholder ArticleItem made below.
                initBottomView()
            }
        })
        val userInfo = UserInfo.getUserInfo(requireContext())
        // With no article loaded yet, a placeholder is made from the arguments. articleID must be
        // numeric, since toLong throws otherwise.
        if (articleItem == null) {
            articleItem = ArticleItem()
            articleID?.let {
                articleItem?.id=it.toLong()
            }
            catalogID?.let {
                articleItem?.catalogId=it
            }
        }
        // Logged-in users go through getArticleByIdWithUid with the user id third. Others go
        // through getArticleById with the user id second and an empty third argument.
        if(userInfo.isLogin){
            newsDetailInvoker!!.getArticleByIdWithUid(
                "${articleItem?.id}",   //文章id
                "",
                userInfo.userid
            )                    //用户id
        }else{
            newsDetailInvoker!!.getArticleById(
                "${articleItem?.id}",   //文章id
                userInfo.userid,                //用户id
                ""
            )
        }
    }

    /**
     * 显示收藏按钮状态
     */
    private fun showCollectionBtnStatus(isCollection: Boolean) {
        // Picks the saved or unsaved icon. An empty configured URL uses the bundled drawable;
        // otherwise the URL is loaded with the bundled drawable passed along.
        if (isCollection) {
            val drawable = ContextCompat.getDrawable(
                requireContext(), R.drawable.common_collected
            )
            val url = serverAppConfigInfo?.showIcon?.collection_button_on_icon
            if (TextUtils.isEmpty(url)) {
                requireView().findViewById<ImageView>(R.id.image_bottom_collect).setImageDrawable(drawable)

            } else {
                otherLoad(
                    requireContext(),
                    serverAppConfigInfo?.showIcon?.collection_button_on_icon,
                    drawable,
                    object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Falls back to the bundled saved icon if the remote one fails to
                            // load.
                            requireView().findViewById<ImageView>(R.id.image_bottom_collect).setImageResource(
                                R.drawable.common_collected)
                            // Returning false lets Glide go on with its usual handling of the
                            // target after this listener.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any,
                            target: Target<Drawable>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            requireView().findViewById<ImageView>(R.id.image_bottom_collect).setImageDrawable(
                                resource)

                            return false
                        }
                    }
                )
            }
        } else {
            // The unsaved branch mirrors the saved one, using the unsaved URL and the bundled
            // unsaved icon.
            val drawable = ContextCompat.getDrawable(
                requireContext(), R.drawable.common_un_collect)
            val url = serverAppConfigInfo?.showIcon?.collection_button_un_icon
            if (TextUtils.isEmpty(url)) {
                requireView().findViewById<ImageView>(R.id.image_bottom_collect).setImageDrawable(drawable)
            } else {
                otherLoad(requireContext(),
                    serverAppConfigInfo?.showIcon?.collection_button_un_icon,
                    drawable,
                    object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            requireView().findViewById<ImageView>(R.id.image_bottom_collect).setImageResource(
                                R.drawable.common_un_collect)
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any,
                            target: Target<Drawable>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            requireView().findViewById<ImageView>(R.id.image_bottom_collect).setImageDrawable(
                                resource)
                            return false
                        }
                    }
                )
            }
        }
    }

    /**
     * Share has only one icon state. The configured unsaved-style share URL replaces the bundled
     * icon when set.
     */
    fun showShareStatus() {
        val drawable = ContextCompat.getDrawable(
            requireContext(), R.drawable.common_share)
        val url = serverAppConfigInfo?.showIcon?.share_button_un_icon
        if (TextUtils.isEmpty(url)) {
            requireView().findViewById<ImageView>(R.id.image_bottom_share).setImageDrawable(drawable)
        } else {
            otherLoad(
                requireContext(),
                serverAppConfigInfo?.showIcon?.share_button_un_icon,
                drawable,
                object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // On load failure, the already-loaded bundled share drawable is put back.
                        requireView().findViewById<ImageView>(R.id.image_bottom_share).setImageDrawable(
                            drawable)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        requireView().findViewById<ImageView>(R.id.image_bottom_share).setImageDrawable(
                            resource)
                        return false
                    }
                }
            )
        }
    }

}
