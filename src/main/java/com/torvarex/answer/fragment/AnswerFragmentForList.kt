/*
 * Shows a paged, searchable list of questions with their top reply, and lets the user follow,
 * answer, hide or report each one. initView reads the arguments and wires the search and scroll
 * listeners, and initOther builds the adapter, the click handlers and the refresh callbacks. Every
 * fetch goes through getdata to AnswerDataInvoker, which answers through onSuccess or onError. The
 * fields page and keyword are shared state: refresh, search and a 10011 result set page to 1,
 * load-more raises it, and onSuccess replaces or appends rows based on it after dropping ids found
 * in BlockUtils' blocked list.
 */
package com.torvarex.answer.fragment

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvarex.answer.activity.AnswerDetailActivity
import com.torvarex.answer.activity.AnswerListActivity
import com.torvarex.answer.activity.QuestionSearchActivity
import com.torvarex.answer.activity.RichEditorActivity
import com.torvarex.answer.adapter.AnswerAdapter
import com.torvarex.answer.api.AnswerDataInvoker
import com.torvarex.answer.api.FuelTestHelper
import com.torvarex.answer.entity.AnswerEntity
import com.torvarex.answer.entity.AnswerEntityResult
import com.torvarex.answer.utils.BlockUtils
import com.google.android.answer.R
import com.fenralia.app.assembly.util.load
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.fragment.SimpleBottomSheetDialog
import com.fenralia.app.newsmodule.utils.BaoLiaoItemMoreHandler
import com.fenralia.app.reslib.util.ModuleReferenceConfig
import com.fenralia.app.scroller.IScrollerRangeChangeListener
import com.fenralia.app.user.model.UserInfo
import kotlinx.android.synthetic.main.fragment_answer_list_item.*

class AnswerFragmentForList : HqyNavFragment(), View.OnClickListener, AnswerDataInvoker.QuestionCallBack,
        AnswerDataInvoker.ConcernCallBack, IScrollerRangeChangeListener {
    private lateinit var answerAdapter: AnswerAdapter
    // First visible row and its top offset, saved by setScrollParams and restored by
    // dispatchScroller; both start at 0, so a restore before any save goes to the top.
    private var lastSelectedPosition = 0
    protected var lastSelectedPositionOffset = 0
    private lateinit var invoker: AnswerDataInvoker
    private var showCancel = false
    // Page sent with each request together with perPage; it starts at 1 and goes back to 1 on
    // refresh, search or reload.
    private var page = 1
    private val perPage = 10
    // Last searched text, kept so refresh, load-more and reload stay on the same search.
    private var keyword = ""
    // Row whose follow state onConcernSucess flips; the per-request callback assigns it just
    // before that call.
    private lateinit var clickEntity: AnswerEntity
    private var answerIcon = ""
    // Only stores the flag; dispatchScroller and the idle scroll listener read it to decide the
    // next jump.
    override fun onScrollRangeChange(scrollFlag: Int) {
        setScrollerFlag(scrollFlag)
    }


    // Alternates between two positions using the scroller flag. With flag 1 it sets flag 2 and
    // returns to the saved row and offset. With flag 2 it saves the current spot, sets flag 1 and
    // scrolls to the top. Two calls in a row therefore go to the top and then back. It returns
    // true in every case.
    override fun dispatchScroller(): Boolean {
        val state = hasScrollerFlag(1)
        if (state) {
            setScrollerFlag(2)
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                layoutManager.scrollToPositionWithOffset(lastSelectedPosition, lastSelectedPositionOffset)
            }
        } else if (hasScrollerFlag(2)) {
            setScrollerFlag(1)
            setScrollParams()
            recyclerView.scrollToPosition(0)
        }


        return true
    }

    // Saves the first visible row and its top in pixels; when that row has no view, as with an
    // empty list, the previous offset stays.
    private fun setScrollParams() {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            lastSelectedPosition = layoutManager.findFirstVisibleItemPosition()
            val view = layoutManager.findViewByPosition(lastSelectedPosition)
            if (view != null) {
                lastSelectedPositionOffset = view.top
            }
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_answer_list_item
    }

    override fun initView() {
        FuelTestHelper.initFuel("")
        invoker = AnswerDataInvoker()
        loadingView = findViewById(R.id.mLoadingView)
        // The !! makes arguments required; initView throws if the fragment has none.
        val arguments = arguments!!
        showCancel = arguments.getBoolean("showCancel", false)
        // The icon URL is read under the Intent.ACTION_ATTACH_DATA key; when it is non-empty and a
        // context exists, it is loaded into the ask button together with the icon_ask_normal
        // drawable.
        answerIcon = arguments.getString(Intent.ACTION_ATTACH_DATA, "")
        if (!TextUtils.isEmpty(answerIcon) && context != null) {
            btn_ask_question.load(answerIcon, resources.getDrawable(R.drawable.icon_ask_normal))
        }
        // With showCancel the search field stays typeable and the editor action runs searches
        // here; otherwise it becomes a tap target that opens QuestionSearchActivity.
        if (showCancel) {
            text_finish.visibility = View.VISIBLE
            btn_ask_question.visibility = View.GONE
        } else {
            searchText.setOnClickListener (this)
            // TYPE_NULL stops the keyboard from typing into the field, so a tap reaches onClick
            // instead.
            searchText.inputType = InputType.TYPE_NULL
        }
        addListener()
    }

    private fun addListener() {
        // IME search or the Enter key starts a new search from page 1, passes the keyword to the
        // adapter, and hides the keyboard. Returning true consumes the action; other actions fall
        // through. It reads answerAdapter, which initOther assigns.
        searchText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                val text: Editable = searchText.text
                keyword = if (!TextUtils.isEmpty(text)) {
                    text.toString()
                } else {
                    ""
                }
                answerAdapter.keyWord = keyword
                page = 1
                getdata(keyword)
                val inputMethodManager = activity
                        ?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(activity?.currentFocus
                        ?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                return@setOnEditorActionListener true
            }
            false
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val distance = recyclerView.computeVerticalScrollOffset()
                super.onScrollStateChanged(recyclerView, newState)
                // On idle it compares the scroll offset with the list height: past one screen sets
                // flag 2, inside the first screen or at the top sets flag 1, and exactly one
                // screen leaves the flag as it is. For example, with height 1000, offset 1500
                // gives 2 and offset 300 gives 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (distance > recyclerView.measuredHeight) {
                        if (!hasScrollerFlag(2)) {
                            setScrollerFlag(2)
                        }
                    } else if (distance < recyclerView.measuredHeight && distance > 0) {
                        if (!hasScrollerFlag(1)) {
                            setScrollerFlag(1)
                        }
                    } else if (distance == 0) {
                        setScrollerFlag(1)
                    }
                }
            }
        })
    }

    override fun initOther() {
        // The adapter starts empty; rows arrive only through onSuccess.
        val answerEntityList: MutableList<AnswerEntity?> = ArrayList()
        //提问
        btn_ask_question.setOnClickListener(this)
        text_finish.setOnClickListener(this)
        answerAdapter = AnswerAdapter(answerEntityList)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        answerAdapter.showKeyWord = true
        answerAdapter.bindToRecyclerView(recyclerView)
        answerAdapter.setEmptyView(R.layout.empty_new, recyclerView)
        // Only rows that have a hot reply open the detail screen, which receives the question id,
        // reply id and title under request code 0; other rows ignore the click.
        answerAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
            val answerEntity = answerAdapter.data[position]
            if (answerEntity!!.hotInteractionreply != null) {
                val interactionId = answerEntity.id
                val answerId = answerEntity.hotInteractionreply!!.id
                val intent = Intent(requireContext(), AnswerDetailActivity::class.java)
                intent.putExtra("INTERACTION_ID", interactionId)
                intent.putExtra("ANSWER_ID", answerId)
                intent.putExtra("INTERACTION_TITLE", answerEntity.title)
                startActivityForResult(intent,0)
            }
        }
        // Title opens the question's answer list, the option icon opens the hide/report sheet, and
        // the follow and answer buttons both require login.
        answerAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val entity = adapter.getItem(position) as AnswerEntity
            when (view.id) {
                R.id.text_title -> {
                    val intent = Intent(activity, AnswerListActivity::class.java)
                    intent.putExtra("interaction_id", entity.id)
                    startActivityForResult(intent,0)
                }
                R.id.image_option -> showSheetDialog(entity)
                R.id.btn_focus_option -> {
                    // A logged-out user gets a toast and the login screen under request code 123,
                    // and no follow request is sent.
                    val userInfo = UserInfo.getUserInfo(activity)
                    if (!userInfo.isLogin) {
                        Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show()
                        val intent = Intent()
                        intent.setClassName(activity!!.applicationContext, ModuleReferenceConfig.LoginActivity)
                        startActivityForResult(intent, 123)
                        return@OnItemChildClickListener
                    }
                    // Each request keeps its own row, stored for onConcernSucess when its answer
                    // returns, so a second follow before the first answer toggles each row once.
                    invoker.addConcern(entity.id, userInfo.userid, 2, object : AnswerDataInvoker.ConcernCallBack {
                        override fun onConcernSucess() {
                            clickEntity = entity
                            this@AnswerFragmentForList.onConcernSucess()
                        }

                        override fun onConcernFailed() = this@AnswerFragmentForList.onConcernFailed()
                    })
                }
                // A logged-in user opens the editor with the question id and title, started
                // without waiting for a result.
                R.id.btn_answer_question -> {
                    val userInfo = UserInfo.getUserInfo(requireContext())
                    if (!userInfo.isLogin) {
                        Toast.makeText(requireActivity(), "请先登录", Toast.LENGTH_SHORT).show()
                        val intent = Intent()
                        intent.setClassName(requireContext(),
                                ModuleReferenceConfig.LoginActivity)
                        startActivityForResult(intent, 123)
                    } else {
                        val intent = Intent(activity, RichEditorActivity::class.java)
                        intent.putExtra("interaction_id", entity.id)
                        intent.putExtra("questionTitle", entity.title)
                        startActivity(intent)
                    }
                }
            }
        }
        // Pull-to-refresh restarts from page 1 with the current keyword, and onSuccess then
        // replaces the list.
        refreshLayout.setOnRefreshListener {
            page = 1
            refreshLayout.autoRefresh()
            getdata(keyword)
        }
        // Load-more asks for the next page; onError steps page back if that request fails.
        refreshLayout.setOnLoadMoreListener {
            page += 1
            getdata(keyword)
        }
        // With showCancel nothing loads until a search, and the empty view stays hidden until
        // onSuccess or onError shows it again.
        if (!showCancel) {
            showStateView(TYPE_LOADING, false)
            getdata(keyword)
        } else {
            answerAdapter.emptyView.visibility = View.GONE
        }
    }

    // Index 0 hides the row locally and index 1 opens the report dialog for the row's userId.
    private fun showSheetDialog(answerEntity: AnswerEntity) {
        val items = arrayOf("不想看此条", "举报")
        val dialog = SimpleBottomSheetDialog(
                activity!!, object : SimpleBottomSheetDialog.ItemClickListener {
            override fun itemClicked(index: Int, tagData: Any?) {
                when (index) {
                    0 -> {
                        // Storing the id before removing the row means later refreshes and pages
                        // also filter it out in onSuccess.
                        BlockUtils.addUserBlockItem(context, answerEntity.id.toString())
                        answerAdapter.data.remove(answerEntity)
                        answerAdapter.notifyDataSetChanged()
                    }
                    1 -> BaoLiaoItemMoreHandler.showReportDialog(context, answerEntity.userId.toString(),
                            childFragmentManager)
                }
            }
        })
        dialog.show(items)
    }

    // Flips the stored row's follow flag, redraws the whole list, and shows the toast that matches
    // the new state.
    override fun onConcernSucess() {
        clickEntity.isConcern = !clickEntity.isConcern
        answerAdapter.notifyDataSetChanged()
        if (clickEntity.isConcern) {
            Toast.makeText(activity, "关注成功", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(activity, "取消关注", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onConcernFailed() {}
    // Views are matched by identity against the ask button, the finish text and the search field;
    // any other view does nothing.
    override fun onClick(v: View) {
        if (v === btn_ask_question) {
            val userInfo = UserInfo.getUserInfo(activity)
            if (!userInfo.isLogin) {
                Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show()
                val intent = Intent()
                intent.setClassName(activity!!, ModuleReferenceConfig.LoginActivity)
                startActivityForResult(intent, 123)
            } else {
                startActivity(Intent(activity, RichEditorActivity::class.java))
            }
        } else if (v === text_finish) {
            activity?.finish()
        } else if (v === searchText) {
            startActivity(Intent(activity, QuestionSearchActivity::class.java))
        }
    }

    // Sends the user id when logged in and an empty string otherwise, with this fragment as the
    // callback for onSuccess or onError.
    private fun getdata(keyword: String?) {
        val user = UserInfo.getUserInfo(context)
        if (user.isLogin) invoker.getQuestionList(keyword, user.userid, page, perPage, this) else invoker.getQuestionList(keyword, "", page, perPage, this)
    }

    // Loading, refresh and load-more indicators end first, so a null result or null data stops
    // them without changing the list.
    override fun onSuccess(answerEntityResult: AnswerEntityResult?) {
        answerAdapter.emptyView.visibility = View.VISIBLE
        closeStateView()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        if (answerEntityResult != null) {
            if (answerEntityResult.data != null) {
                for (answerEntity in answerEntityResult.data.meta) {
                    // Sets each row's view type from its hot reply: "img" gives 3, "video" gives
                    // 4, any other material gives 2, and no reply gives 1. For example, a reply
                    // whose firstMaterial is "video" makes the row type 4.
                    if (answerEntity.hotInteractionreply != null) {
                       when(answerEntity.hotInteractionreply!!.firstMaterial){
                           "img"->{
                               answerEntity.type = 3
                           }

                           "video"->{
                               answerEntity.type = 4
                           }
                           else->{
                               answerEntity.type = 2
                           }
                       }

                    } else {
                        answerEntity.type = 1
                    }
                }
                //已屏蔽列表
                val blockedIdList = BlockUtils.getUserBlockedList(activity)
                val answerEntityList: MutableList<AnswerEntity?> = ArrayList()
                for (entity in answerEntityResult.data.meta) {
                    if (!blockedIdList.contains(entity.id.toString())) {
                        answerEntityList.add(entity)
                    }
                }
                // Page 1 replaces the data and shows the no-content state when nothing remains
                // after filtering; later pages append, even when their list is empty.
                if (page == 1) {
                    answerAdapter.setNewData(answerEntityList)
                    if (answerEntityList.size == 0) {
                        showStateView(TYPE_NO_CONTENT, false)
                    }
                } else {
                    answerAdapter.addData(answerEntityList)
                }
            }
        }
    }

    // Shows the network-error state view in place of the loading view and stops both refresh
    // indicators.
    override fun onError() {
        // The failed page is asked for again by the next load-more.
        if (page > 1) page--
        answerAdapter.emptyView.visibility = View.VISIBLE
        closeStateView()
        showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 10011 triggers a reload, and it reloads page 1 with the current keyword,
        // which later pages use too. The login request code 123 is not checked.
        if (resultCode == 10011) {
            page = 1
            getdata(keyword)
        }
    }

    fun showCancel() {}
}
