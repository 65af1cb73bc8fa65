/*
 * Shows the comment list for a short-video micro-live article on a black background, with an
 * author strip, a view count, a follow button and a like button above it. initArgs reads the
 * article and catalog from the fragment arguments, and initView wires the views, starts the first
 * pull-to-refresh and requests the article detail tagged with timeStamp. Comment pages come back
 * through success and fault; pageIndex, shared by onRefresh, onLoadMore and success, decides
 * whether a page replaces the list or is appended. EventBus events carrying the same timeStamp
 * object update the view count and the like state, and updateLikesSuccess adjusts the local like
 * count after each toggle.
 */
package com.torvarex.project.shanshipin.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvarex.project.shanshipin.listadpter.ShanShiPinMicroLiveCommentAdapter
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.eventbus.control.NormalNewsDetailControl
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.ReadDataReciver
import com.fenralia.app.model.news.Spider
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.MicroLiveDivider
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate
import com.fenralia.app.newsmodule.model.CommentListDataReciver
import com.fenralia.app.newsmodule.utils.CommentListDataInvoker
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.newsmodule.view.CommentPopupWindow
import com.fenralia.app.reslib.analysis.AnalysisUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.support.SupportManager
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yalantis.ucrop.util.SelectedStateListDrawable
import com.lanmelor.controler.LanmeLorDetailController
import com.lanmelor.details.MediaAuthorDetailActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as its own callback for the refresh layout, the comment-list loader and the like
 * presenter, so all of their results arrive in the overrides below.
 */
class ShanShiPinMicroLiveComment : HqyNavFragment(), OnRefreshLoadMoreListener, DataInvokeCallBack<CommentListDataReciver>, ILikesNumUpdate {
    /**
     * Set from the "data" argument in initArgs and replaced by updateLikeNum when a detail event
     * arrives; many methods force-unwrap it, so it must be non-null before initView runs.
     */
    var articleItem: ArticleItem? = null
    var catalogItem: CatalogItem? = null
    /**
     * Created on first use and given this fragment as callback, so success and fault below receive
     * its results.
     */
    val commentListInvoker by lazy {

        CommentListDataInvoker(this)
    }
    /**
     * Uses requireContext, so it must first be touched while the fragment is attached; initView
     * does that.
     */
    val adapter by lazy {
        ShanShiPinMicroLiveCommentAdapter(requireContext())
    }
    /**
     * 1 means the first page: onRefresh resets it, onLoadMore increments it, and success reads it
     * to choose between replacing and appending.
     */
    var pageIndex = 1

    override fun getLayoutResID(): Int {

        return R.layout.shanshipin_microlive_comment_list
    }

    override fun initArgs() {
        articleItem = this.fragmentArguments.getParcelable("data")
        catalogItem = this.fragmentArguments.getParcelable("catalog")
        // Reports the read as soon as the arguments are parsed; readStatusInvoker is built at
        // construction, so it already exists here, and its result is only logged.
        readStatusInvoker.readStatistics(articleItem?.id.toString(), 1, 0)
    }

    override fun initView() {
        mRootView?.setBackgroundColor(0xff000000.toInt())

        view!!.apply {
            // Wraps the like icon in a state drawable tinted with the app tint colour, so the
            // selected state appears highlighted.
            val drawable = SelectedStateListDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.shanshipin_microlive_like), DefaultBgUtil.getTintColor(requireActivity()))
            findViewById<ImageView>(R.id.likeAction).setImageDrawable(drawable)

            findViewById<RecyclerView>(R.id.recyclerview).setBackgroundColor(0xff000000.toInt())

            findViewById<XSmartRefreshLayout>(R.id.refresh).setBackgroundColor(0xff000000.toInt())
            findViewById<XSmartRefreshLayout>(R.id.refresh).setFooterTextColor(Color.WHITE)
            findViewById<XSmartRefreshLayout>(R.id.refresh).setHeaderTextColor(Color.WHITE)

            findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(MicroLiveDivider(requireContext().resources.getDimensionPixelOffset(R.dimen.dimen10)))
            findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
            // The state view must be assigned before initStateView, which sets it up.
            loadingView = this@ShanShiPinMicroLiveComment.findViewById(R.id.mLoadingView)
            initStateView()
            loadingView.setBackgroundColor(0xff000000.toInt())
            loadingView.setOnClickListener(View.OnClickListener {
                // Retries only when no load is already running, so repeated taps do not stack
                // requests.
                if (TYPE_LOADING != currentState) {
                    showStateView(TYPE_LOADING, false)
                    refresh()
                }
            })
            findViewById<XSmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(this@ShanShiPinMicroLiveComment)

            findViewById<XSmartRefreshLayout>(R.id.refresh).setEnableRefresh(true)
            // Load-more stays off until success has at least one comment to show.
            findViewById<XSmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
            // Triggers onRefresh, which loads page 1; this is the first comment request.
            findViewById<XSmartRefreshLayout>(R.id.refresh).autoRefresh()
            findViewById<XSmartRefreshLayout>(R.id.refresh)?.refreshHeader?.setPrimaryColors(0xff000000.toInt())
            findViewById<XSmartRefreshLayout>(R.id.refresh)?.refreshFooter?.setPrimaryColors(0xff000000.toInt())
            // After a comment is posted, reloads from page 1 after 500 ms so the new comment
            // appears.
            commentPopup.setOnCommentListener { _, _, _ ->
                findViewById<XSmartRefreshLayout>(R.id.refresh).autoRefresh(500)
            }
            findViewById<TextView>(R.id.letmeSay).setOnClickListener {
                // The popup gets the current article on every tap, because updateLikeNum may have
                // replaced articleItem.
                commentPopup.articleItem = articleItem;
                commentPopup.show(requireActivity().window.decorView)
            }
            showSpiderInfo()
            var column = ""
            if (null != catalogItem) {
                column = catalogItem!!.catid
            }
            var userid = ""
            if (UserInfo.getUserInfo(activity).isLogin) {
                userid = UserInfo.getUserInfo(activity).userid
            }
            // A fresh timeStamp object is passed with the detail request; both event handlers
            // compare by identity (===), so only replies to this request are handled.
            timeStamp = System.currentTimeMillis()
            NormalNewsDetailControl().getDetail(articleItem!!.id, column, userid, timeStamp)
            // Runs after showSpiderInfo, so the view count shows whenever it is above zero, even
            // without an author; e.g. a hitCount of 0 hides it.
            if ((articleItem?.hitCount ?: 0L) > 0L) {
                findViewById<TextView>(R.id.hitCount).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.hitCount).setText(articleItem!!.getHitCount_format() + "人次观看")
            } else {
                findViewById<TextView>(R.id.hitCount).setVisibility(View.GONE)
            }
            setAttention()
        }

    }

    private fun setAttention() {
        // Follow state mirrors isFollowed; SpiderKit.attention receives the icon view to update
        // it.
        view!!.findViewById<ImageView>(R.id.attention).isSelected = articleItem?.isFollowed == true
        view!!.findViewById<ImageView>(R.id.attention).setOnClickListener {
            SpiderKit.attention(
                requireContext(),
                articleItem?.spider_user?.userId,
                null,
                view!!.findViewById<View>(R.id.attention)
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRootView?.setBackgroundColor(0xff000000.toInt())
    }

    /**
     * With an author present, shows the author strip, name, view count and avatar, and a tap on
     * the avatar opens that author's page; without one, it hides all three.
     */
    fun showSpiderInfo() {
        val spider: Spider?
        if (articleItem?.spider_user != null) {
            view!!.findViewById<RelativeLayout>(R.id.attentionLayout).setVisibility(View.VISIBLE)
            spider = articleItem?.spider_user

            view!!.findViewById<ImageView>(R.id.userIcon).setOnClickListener { icon -> MediaAuthorDetailActivity.start(icon.context, spider?.userId) }

            view!!.findViewById<TextView>(R.id.author).setVisibility(View.VISIBLE)
            view!!.findViewById<TextView>(R.id.author).setText(articleItem!!.spider_user.userNickName)

            view!!.findViewById<TextView>(R.id.hitCount).setVisibility(View.VISIBLE)
            view!!.findViewById<TextView>(R.id.hitCount).setText(articleItem!!.getHitCount_format() + "人次观看")
            // The login logo is the placeholder while the avatar loads; if it cannot be resolved,
            // no load is attempted.
            val userLogo = ContextCompat.getDrawable(requireActivity(), R.drawable.new_user_logo_login)
            if (userLogo != null) {
                load(view!!.findViewById<ImageView>(R.id.userIcon), articleItem!!.spider_user.userImage, userLogo)
            }
        } else {
            view!!.findViewById<RelativeLayout>(R.id.attentionLayout).setVisibility(View.GONE)
            view!!.findViewById<TextView>(R.id.author).setVisibility(View.GONE)
            view!!.findViewById<TextView>(R.id.hitCount).setVisibility(View.GONE)
        }
    }


    /**
     * Typed as Any so the boxed value keeps one identity from the request to the events matched
     * against it.
     */
    var timeStamp: Any = System.currentTimeMillis()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reciveReadsCount(reciver: ReadDataReciver) {
        // The first matching event unregisters the fragment, so later read events are ignored;
        // analytics get the virtual increment whether the call succeeded or not.
        if (reciver.otherData === timeStamp) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
            if (reciver.state) {
                AnalysisUtils.readsAnalysis(activity, articleItem, reciver.virtualIncrement)

                if (reciver.reads > 0) {
                    view!!.findViewById<TextView>(R.id.hitCount).setVisibility(View.VISIBLE)
                } else {
                    view!!.findViewById<TextView>(R.id.hitCount).setVisibility(View.GONE)
                }

                // e.g. reads = 1200 shows "1200人次观看", the raw count rather than the formatted
                // hitCount.
                view!!.findViewById<TextView>(R.id.hitCount).setText("" + reciver.reads + "人次观看")
            } else {
                AnalysisUtils.readsAnalysis(activity, articleItem, reciver.virtualIncrement)
            }
        }
    }

    /**
     * Sticky, so a detail event posted before registration is still delivered; the matching
     * event's article replaces articleItem, then the like icon and count are bound through the
     * presenter's invoker and SupportManager sets the support state.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateLikeNum(data: ArticleItemReciver) {
        if (data.otherData === timeStamp && data.articleItem != null && activity != null) {
            articleItem = data.articleItem
            if (showLikeBtn(articleItem!!)) {
                view!!.findViewById<ImageView>(R.id.likeAction).setVisibility(View.VISIBLE)
                if (newsLikePresenter != null) {
                    NewsLikePresenter.initLikes(
                        newsLikePresenter.addLikeDataInvoke,
                        view?.findViewById<ImageView>(R.id.likeAction),
                        view?.findViewById<TextView>(R.id.likeCount),
                        articleItem,
                        activity,
                        1
                    )
                    SupportManager.setSupportViewWithState(
                        requireContext(),
                        articleItem?.isSupport,
                        view!!.findViewById<View>(R.id.likeAction)
                    )
                }
            }

        }
    }

    /**
     * Built on first access in initView; its comment listener triggers the delayed refresh.
     */
    val commentPopup: CommentPopupWindow by lazy {

        CommentPopupWindow(activity)
    }

    var lanmeLorDetailController = LanmeLorDetailController()
    override fun onDestroy() {
        if (commentListInvoker != null) {
            // Releases the comment loader before the fragment finishes being destroyed.
            commentListInvoker.destory()
        }
        super.onDestroy()
    }

    /**
     * Results of the read report are only logged.
     */
    var readStatusInvoker = ReadStatusInvoker(object : DataInvokeCallBack<BaseMessageReciver> {
        override fun success(data: BaseMessageReciver?) {
            Log.d(TAG, "readStatusInvoker success")
        }

        override fun fault(data: Any) {
            Log.d(TAG, "readStatusInvoker fault")
        }
    })


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // e.g. after page 1 loads, pulling up requests page 2; success then appends it.
        pageIndex += 1
        refresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        refresh()
    }

    /**
     * Fetches the current pageIndex for this article (type 1) with the stored user id; results
     * arrive in success or fault.
     */
    internal fun refresh() {
        val userInfo = UserInfo.getUserInfo(context)
        commentListInvoker.getCommentList(1, articleItem!!.id.toString(), pageIndex, userInfo.userid)
    }

    /**
     * Ignored once detached. Both spinners are ended first, whatever came back.
     */
    override fun success(data: CommentListDataReciver) {
        if (activity == null) {
            return
        }
        view!!.findViewById<XSmartRefreshLayout>(R.id.refresh).finishLoadMore()
        view!!.findViewById<XSmartRefreshLayout>(R.id.refresh).finishRefresh()
        // Example: page 1 returns 10 comments, so they replace the list, the state view closes and
        // load-more turns on; page 2 then returns an empty list, which falls to the last branch
        // and marks no more data while the 10 stay.
        if (data.state && data.commentList != null && data.commentList.size > 0) {

            if (pageIndex == 1) {
                adapter.setData(data.commentList)
            } else {
                if (adapter.data == null) {
                    adapter.setData(data.commentList)
                } else {
                    adapter.data.addAll(data.commentList)
                }
            }
            adapter.notifyDataSetChanged()

            if (adapter.itemCount > 0) {
                closeStateView()
                view!!.findViewById<XSmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
            } else {
                showStateView(TYPE_NO_CONTENT, false)
                view!!.findViewById<XSmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
            }

        } else if (adapter.itemCount == 0) {
            fault(null)
            view!!.findViewById<XSmartRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
        } else {
            if (data.commentList != null && data.commentList.isEmpty()) {
                view!!.findViewById<XSmartRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
            }
        }
    }


    /**
     * A null argument means no content; any other value shows the network-error state. Load-more
     * is turned off, but pull-to-refresh stays available for a retry.
     */
    override fun fault(data: Any?) {
        if (activity == null) {
            return
        }
        if (data == null) {
            showStateView(TYPE_NO_CONTENT, false)
        } else {
            showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
        }

        view!!.findViewById<XSmartRefreshLayout>(R.id.refresh).finishLoadMore()
        view!!.findViewById<XSmartRefreshLayout>(R.id.refresh).finishRefresh()
        view!!.findViewById<XSmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
        view!!.findViewById<XSmartRefreshLayout>(R.id.refresh).setEnableRefresh(true)
    }



    /**
     * Passes this fragment as the ILikesNumUpdate target, so like results come back to the methods
     * below.
     */
    val newsLikePresenter by lazy {


        NewsLikePresenter(
            getActivity(), this
        )
    }


    override fun updateLikesNum(value: Int) {}
    override fun updateLikesFault(data: Any?) {
        if (activity == null) {
            return
        }
        ToastUtil.show(activity, "点赞失败")
    }

    /**
     * The direction comes from the like icon's selected state before the reply. Unselected with a
     * successful reply likes the article, selected with one unlikes it, and a failed reply only
     * toasts and returns, leaving supportCount unchanged; e.g. supportCount 5 and unselected gives
     * 6.
     */
    override fun updateLikesSuccess(data: AddLikeDataInvoke.AddLikeDataReciver) {
        if (activity == null) {
            return
        }
        try {
            var likes = articleItem!!.supportCount
            if (!view!!.findViewById<ImageView>(R.id.likeAction).isSelected) { //点赞操作，取消点赞自减，点赞自增
                if (data.state) {
                    likes++
                    view!!.findViewById<TextView>(R.id.likeCount).setTextColor(Color.parseColor("#FFE10415"))
                    view!!.findViewById<TextView>(R.id.likeCount).setText(likes.toString() + "")
                    ToastUtil.show(activity, R.string.dianzan_true)
                    articleItem!!.isSupport = 1
                    SupportManager.setSupportViewWithState(
                        requireActivity(),
                        articleItem?.isSupport,
                        view!!.findViewById<View>(R.id.likeAction)
                    )
                } else {
                    updateLikesFault(null)
                    return
                }
            } else { //取消点赞操作
                if (data.state) {
                    likes--
                    view!!.findViewById<TextView>(R.id.likeCount).setTextColor(Color.parseColor("#FFFFFFFF"))
                    view!!.findViewById<TextView>(R.id.likeCount).setText(likes.toString() + "")
                    ToastUtil.show(activity, R.string.dianzan_fase)
                    view!!.findViewById<ImageView>(R.id.likeAction).setSelected(false)
                    articleItem!!.isSupport = 0
                } else {
                    updateLikesFault(null)
                    return
                }
            }
            // Written back so the next toggle counts from the new value.
            articleItem!!.supportCount = likes
            showLikeBtn(articleItem!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 是否显示喜欢按钮，喜欢数量
     *
     * @param item
     */
    fun showLikeBtn(item: ArticleItem): Boolean {
        if (1 == item.tagsflag) {
            if (null != AppFactoryGlobalConfig.getAppServerConfigInfo(activity).getOtherFunction()) {
                AppFactoryGlobalConfig.getAppServerConfigInfo(activity).getOtherFunction().getSupport()
            }
        }
        // Every path reaches here, so whatever tagsflag is, the icon becomes visible and true is
        // returned; callers always take their visible branch.
        view!!.findViewById<ImageView>(R.id.likeAction).setVisibility(View.VISIBLE)
        return true
    }
}
