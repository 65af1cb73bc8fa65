/*
 * Shows one comment with its replies in a dialog, loaded page by page. initView reads the
 * arguments, then builds the reply popup and an adapter that starts with just the parent comment.
 * It then wires the refresh layout and asks the invoker for page 1. Refresh and load more set page
 * before calling getNetInfo. The inner callback rebuilds the list on page 1 and appends on later
 * pages. EventBus is registered in onCreate and unregistered in onDestroy so update and remove
 * events reach this dialog while it lives.
 */
package com.fenralia.app.newsmodule.adaptor.comment.x

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvarex.project.shanshipin.bean.OnCommentRemove
import com.torvarex.project.shanshipin.bean.OnCommentUpdate
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.fragment.BaseDialogFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.comment.CommentReplyListener
import com.fenralia.app.newsmodule.fragment.comment.ShareViewHolder
import com.fenralia.app.newsmodule.model.NewsCommentItem
import com.fenralia.app.newsmodule.model.ReplyAllTag
import com.fenralia.app.newsmodule.model.ReplyCommentItem
import com.fenralia.app.newsmodule.model.ReplyListHelper
import com.fenralia.app.newsmodule.utils.CommentPopFactroy
import com.fenralia.app.newsmodule.utils.ReplyCommentListDataInvoker
import com.fenralia.app.newsmodule.view.CommentPopupWindow
import com.fenralia.app.support.SupportManager
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReplyListDialogFragment : BaseDialogFragment(), OnLoadMoreListener,
    OnRefreshListener, CommentReplyListener, CommentPopupWindow.SubmitCommentListener {
    /**
     * Defaults to 0, but initView replaces it with the "type" argument, itself defaulting to 1,
     * whenever arguments exist; it goes to the popup and to the non-spider request.
     */
    private var type = 0
    private lateinit var invoker: ReplyCommentListDataInvoker

    /**
     * One-based page of replies; load more increments it, refresh resets it to 1, and a failed
     * request rolls it back by one.
     */
    private var page = 1
    private lateinit var mCommentItem: NewsCommentItem
    /**
     * When true, replies come from the community endpoint and no user id is sent.
     */
    private var isSpider = false
    private lateinit var adapter: CommentAdapter
    private lateinit var commentPop: CommentPopupWindow
    private var articleId: String? = null
    override fun getLayoutResID(): Int {
        setTopOffset(100)
        return R.layout.aappfactory_dialog_reply
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must stay paired with the unregister in onDestroy so the bus does not keep a reference
        // to a destroyed fragment.
        EventBus.getDefault().register(this)
    }

    override fun initView() {
        val argument = arguments
        if (argument != null) {
            // Arguments must carry this parcelable: the !! throws if it is absent, and without
            // arguments mCommentItem stays uninitialized and the next lines fail.
            mCommentItem = argument.getParcelable<NewsCommentItem>("NEWS_COMMENT_ITEM")!!
            isSpider = argument.getBoolean("isSpider", false)
            type = argument.getInt("type", 1)
            articleId = argument.getString("articleId",null)
        }
        commentPop = CommentPopupWindow(requireActivity())
        commentPop.commentListener = this
        commentPop.articleItem = mCommentItem
        commentPop.type = type

        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        adapter = CommentAdapter(requireContext())
        adapter.articleId = articleId
        adapter.replyDetail = true
        adapter.commentReplyListener = this
        val args = arguments
        if (args != null) {
            adapter.mShareUrl = args.getString("shareUrl")
            adapter.setNewsTitle(args.getString("newsTitle"))
            adapter.setMicroLive(args.getBoolean("microLive", false))
        }
        adapter.setSpider(isSpider)
        adapter.mShareViewHolder = ShareViewHolder(Utility.findViewById(mRootView, R.id.commentShareLayer))
        // Seeds the list with only the parent comment so it shows before the first response; a
        // page-1 success rebuilds it.
        adapter.dataList.clear()
        adapter.dataList.add(mCommentItem)
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
        view!!.findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout)
            .setOnLoadMoreListener(this)
        view!!.findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout)
            .setOnRefreshListener(this)
        view!!.findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout)
            .setDisableContentWhenRefresh(true)
        view!!.findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout)
            .setDisableContentWhenLoading(true)
        commentPop.articleItem = CommentPopFactroy.articleItem
        // Created after the adapter because the callback writes into adapter.dataList.
        invoker = ReplyCommentListDataInvoker(ReplyCommentDataCallBack())
        getNetInfo()
        view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener { dismiss() }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // For example page 2 becomes 3; if that request fails, fault sets it back to 2.
        page++
        getNetInfo()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        getNetInfo()
    }


    override fun onCommentReply(item: NewsCommentItem) {
        commentPop.isReply = true
        commentPop.setReplyData(item)
        commentPop.show(mRootView)
    }

    override fun onCommentReply(item: ReplyCommentItem) {
        commentPop.isReply = true
        commentPop.setReplyData(item)
        commentPop.show(mRootView)
    }

    /**
     * 获取网络信息接口 回复回复消息功能实现
     */
    private fun getNetInfo() {
        if (isSpider) {
            // The comment id is turned into a String by concatenation with an empty literal.
            invoker.getCommunityReplyCommentList("" + mCommentItem.commentid, page)
        } else {
            val userId = UserInfo.getUserInfo(requireContext()).userid
            invoker.getReplyCommentList(userId, type, "" + mCommentItem.commentid, page)
        }
    }

    /**
     * Called after a reply is submitted from the popup: closes it and reloads from page 1 so the
     * new reply appears; the !! requires the view to still exist.
     */
    override fun success() {
        commentPop.dismiss()
        onRefresh(view?.findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout)!!)
    }

    override fun failed() {}
    inner class ReplyCommentDataCallBack : DataInvokeCallBack<ReplyListHelper> {
        override fun success(result: ReplyListHelper) {
            // Results arriving after the view is gone are dropped.
            val view = view ?: return
            view.findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore()
            view.findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
            view.findViewById<View>(R.id.mLoadingView).visibility = View.GONE
            // More pages stay enabled only while result.page < result.pages, e.g. 2 of 3 enables,
            // 3 of 3 disables.
            view.findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(result.page < result.pages)

            // On page 1 the list is rebuilt as parent comment, ReplyAllTag header, then replies;
            // later pages only append.
            if (page == 1) {
                adapter.dataList.clear()
                adapter.dataList.add(mCommentItem)
                adapter.dataList.add(ReplyAllTag())
            }
            for (item in result.replyCommentItemList) {
                // Each reply is given the parent's content before being added.
                item.setMainComment(mCommentItem.content)
            }
            adapter.dataList.addAll(result.replyCommentItemList)

            adapter.notifyDataSetChanged()

            // Support states are fetched only for logged-in users, and the adapter redraws again
            // when they arrive.
            if (UserInfo.isLogin(requireContext())) {
                val userId = UserInfo.getUserInfo(requireContext()).userid
                SupportManager.commentListSupports(
                    4,
                    result.replyCommentItemList,
                    userId,
                    object : SupportManager.ICommentSupportCall {
                        override fun onResult() {
                            adapter.notifyDataSetChanged()
                        }
                    }
                )
            }
        }

        override fun fault(data: Any) {
            // Decremented before the view check, so the counter rolls back even when the view is
            // gone.
            page--
            val view = view ?: return
            view.findViewById<View>(R.id.mLoadingView).visibility = View.GONE
            view.findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore()
            view.findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
            // After a failure only pull-to-refresh can retry.
            view.findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentUpdate(commentUpdate: OnCommentUpdate?) {
        // Any OnCommentUpdate reloads replies from page 1; the !! assumes the view exists when the
        // event arrives.
        onRefresh(view?.findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout)!!)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveComment(commentRemove: OnCommentRemove?) {
        // Any OnCommentRemove event closes the dialog, whichever comment it concerns.
        dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
