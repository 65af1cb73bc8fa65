/*
 * Shows one paged list on a single RecyclerView for each of five tab strings: "全部", "赞同", "提问",
 * "回答" and "关注". Each tab has its own adapter, except "提问" and "关注", which share questionAdapter
 * and differ only by its focus flag. updateType swaps the adapter in, resets page to 1 and fetches
 * the first page. Pull-to-refresh reruns updateType with the current type, and load-more bumps
 * page and calls the fetch for that type. Every fetch callback stops both refresh indicators and
 * hides the loading view. On success it replaces the rows when page is 1 and appends them
 * otherwise; on error it steps page back.
 */
package com.torvarex.answer.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvarex.answer.activity.AnswerDetailActivity
import com.torvarex.answer.activity.AnswerListActivity
import com.torvarex.answer.adapter.AgreeAnswerAdapter
import com.torvarex.answer.adapter.MyAnswerAdapter
import com.torvarex.answer.adapter.MyQuestionAdapter
import com.torvarex.answer.adapter.MyZhuhuAdapter
import com.torvarex.answer.api.AnswerDataInvoker
import com.torvarex.answer.entity.AnswerEntity
import com.torvarex.answer.entity.AnswerEntityResult
import com.torvarex.answer.entity.AnswerListEntityResult
import com.torvarex.answer.entity.ZhuHuEntityResult
import com.torvarex.answer.utils.BlockUtils
import com.google.android.answer.R
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout

class ZhiHuItemFragment : AnswerBaseFragment() {
    /**
     * Assigned only in initView. Every fetch reads userInfo.userid, so a fetch that runs before
     * initView throws UninitializedPropertyAccessException.
     */
    private lateinit var userInfo: UserInfo
    private val zhuhuAdapter = MyZhuhuAdapter(ArrayList())//全部
    private val agreeAnswerAdapter = AgreeAnswerAdapter(ArrayList())//赞同
    /**
     * Shared by the "提问" and "关注" tabs, so its rows and focus flag belong to whichever of the two
     * was selected last.
     */
    private val questionAdapter = MyQuestionAdapter(R.layout.my_question_item)//提问/关注
    private val myAnswerAdapter = MyAnswerAdapter(ArrayList())//回答
    private val invoker = AnswerDataInvoker()
    /**
     * One counter for all tabs. updateType resets it to 1, load-more raises it, and each onError
     * lowers it while it is above 1. For example, at page 3 a load-more asks for 4; if that fails,
     * page returns to 3, so the next load-more asks for 4 again.
     */
    private var page = 1//分页默认1
    /**
     * Passed as the page size to every invoker call.
     */
    private var perPage = 10//分页加载，每页10条
    /**
     * Chooses which fetch load-more runs, and the two question callbacks check it before writing
     * to the shared adapter. It must equal one of the when branch strings exactly.
     */
    private var type = "全部"

    override fun getLayoutResID(): Int = R.layout.fragment_zhihu_item

    /**
     * Caches the current user for the userid sent with every request.
     */
    override fun initView(){
        userInfo = UserInfo.getUserInfo(activity)
    }

    /**
     * Also serves as the refresh handler. The !! on findViewById throws if the fragment view does
     * not exist yet. A string matching no branch still sets page and type and shows the loading
     * view, but nothing is fetched, so no callback hides that view.
     */
    fun updateType(type: String){
        view?.findViewById<View>(R.id.mLoadingView)?.visibility = View.VISIBLE
        page = 1
        this.type = type
        when(type){
            "全部" -> {
                view?.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = zhuhuAdapter
                // Empties the list so the previous tab's rows do not stay visible while page 1
                // loads; the page-1 result then replaces it.
                zhuhuAdapter.setNewData(ArrayList())
                getMyZhuHuList()
            }
            "赞同" -> {
                view?.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = agreeAnswerAdapter
                agreeAnswerAdapter.setNewData(ArrayList())
                getAgreeAnswerList()
            }
            "提问" -> {
                view?.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = questionAdapter
                questionAdapter.setNewData(ArrayList())
                // Set before the fetch, so the adapter already holds the "提问" mode when the rows
                // arrive.
                questionAdapter.focus = false
                getMyQuestionList()
            }
            "回答" -> {
                view?.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = myAnswerAdapter
                myAnswerAdapter.setNewData(ArrayList())
                getMyReplyList()
            }
            "关注" -> {
                view?.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = questionAdapter
                questionAdapter.setNewData(ArrayList())
                // The same adapter as in the "提问" branch, switched to the "关注" mode before its
                // fetch.
                questionAdapter.focus = true
                getMyConcernQuestionList()
            }
        }
    }

    override fun initOther() {
        // The layout manager is set once and kept across adapter swaps.
        view?.findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = LinearLayoutManager(activity)
        // Each adapter gets its own empty view, so whichever one is swapped in shows the empty
        // layout when it has no rows.
        zhuhuAdapter.setEmptyView(R.layout.empty_new, view?.findViewById(R.id.recyclerView))
        agreeAnswerAdapter.setEmptyView(R.layout.empty_new, view?.findViewById(R.id.recyclerView))
        questionAdapter.setEmptyView(R.layout.empty_new, view?.findViewById(R.id.recyclerView))
        myAnswerAdapter.setEmptyView(R.layout.empty_new, view?.findViewById(R.id.recyclerView))

        // The first adapter bound here matches the default type "全部" and the first load at the end
        // of this method.
        zhuhuAdapter.bindToRecyclerView(view?.findViewById(R.id.recyclerView))
        // A refresh goes through updateType, so it clears the list and restarts from page 1 for
        // the current tab.
        view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)!!.setOnRefreshListener{
            updateType(type)
        }
        // page is raised before the fetch reads it. The fetch's onError lowers it again, so a
        // failed page is requested once more next time.
        view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)!!.setOnLoadMoreListener {
            page++
            when(type){
                "全部" -> {
                    getMyZhuHuList()
                }
                "赞同" -> {
                    getAgreeAnswerList()
                }
                "提问" -> {
                    getMyQuestionList()
                }
                "回答" -> {
                    getMyReplyList()
                }
                "关注" -> {
                    getMyConcernQuestionList()
                }
            }
        }
        // The listeners are attached to the adapters rather than the RecyclerView, so they stay in
        // place when updateType swaps adapters.
        setZhuhuClick()
        setAgreeClick()
        setQuestionClick()
        setMyAnswerClick()

        // Repeats the "全部" branch of updateType without clearing, since zhuhuAdapter starts with
        // an empty list.
        view?.findViewById<View>(R.id.mLoadingView)?.visibility = View.VISIBLE
        getMyZhuHuList()
    }

    /**
     * Routes by the entity's type as rewritten in getMyZhuHuList. Types 1 and 4 open the question
     * list with relaId as the interaction id. Every other type opens the answer detail with relaId
     * as the answer id. For example, a type 2 row with firstMaterial "img" becomes 7 and opens the
     * detail screen.
     */
    private fun setZhuhuClick(){
        zhuhuAdapter.setOnItemClickListener { adapter, view, i ->
            val entity = zhuhuAdapter.data[i]
            val type = entity.type
            if (type == 1 || type == 4){
                val interactionId = entity.relaId
                val intent = Intent(activity, AnswerListActivity::class.java)
                intent.putExtra("interaction_id", interactionId)
                // This tab's item clicks are launched for a result with request code 0; the other
                // tabs use startActivity.
                startActivityForResult(intent, 0)
            }  else {
                val interactionId = entity.interactionId
                val answerId = entity.relaId
                val intent = Intent(activity, AnswerDetailActivity::class.java)
                intent.putExtra("INTERACTION_ID", interactionId)
                intent.putExtra("ANSWER_ID", answerId)
                intent.putExtra("INTERACTION_TITLE", entity.title)
                startActivityForResult(intent, 0)
            }
        }
        // Reacts only to taps on the text_question view. It picks the interaction id with the same
        // type rule as the item click, so types 1 and 4 use relaId and all others use
        // interactionId.
        zhuhuAdapter.setOnItemChildClickListener { adapter, view, position ->
            val entity = zhuhuAdapter.data[position]
            if (view.id == R.id.text_question){
                val type = entity.type
                val interactionID = if (type == 1 || type == 4){
                    entity.relaId
                }else{
                    entity.interactionId
                }
                val intent = Intent(activity, AnswerListActivity::class.java)
                intent.putExtra("interaction_id", interactionID)
                startActivity(intent)
            }
        }
    }

    /**
     * The answer's own id goes in as ANSWER_ID and its interactionId as INTERACTION_ID. The two
     * target activities are given different extra key spellings, as used throughout this file.
     */
    private fun setMyAnswerClick(){
        myAnswerAdapter.setOnItemClickListener { adapter, view, i ->
            val entity = myAnswerAdapter.data[i]
            val interactionId = entity.interactionId
            val answerId = entity.id
            val intent = Intent(activity, AnswerDetailActivity::class.java)
            intent.putExtra("INTERACTION_ID", interactionId)
            intent.putExtra("ANSWER_ID", answerId)
            intent.putExtra("INTERACTION_TITLE", entity.title)
            startActivity(intent)
        }
        myAnswerAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.text_question){
                val entity = myAnswerAdapter.data[position]
                val interactionID = entity.interactionId
                val intent = Intent(activity, AnswerListActivity::class.java)
                intent.putExtra("interaction_id", interactionID)
                startActivity(intent)
            }
        }
    }

    /**
     * Serves both "提问" and "关注" rows, because they share questionAdapter. The cast throws
     * ClassCastException if a row is not an AnswerEntity. The entity's id is used as the
     * interaction id.
     */
    private fun setQuestionClick(){
        questionAdapter.setOnItemClickListener { adapter, view, i ->
            val entity = adapter.data[i] as AnswerEntity
            val intent = Intent(activity, AnswerListActivity::class.java)
            intent.putExtra("interaction_id", entity.id)
            startActivity(intent)
        }
    }

    /**
     * Same routing as setMyAnswerClick: a row tap opens the detail, and text_question opens the
     * question list.
     */
    private fun setAgreeClick(){
        agreeAnswerAdapter.setOnItemClickListener { adapter, view, i ->
            val entity = agreeAnswerAdapter.data[i]
            val interactionId = entity.interactionId
            val answerId = entity.id
            val intent = Intent(activity, AnswerDetailActivity::class.java)
            intent.putExtra("INTERACTION_ID", interactionId)
            intent.putExtra("ANSWER_ID", answerId)
            intent.putExtra("INTERACTION_TITLE", entity.title)
            startActivity(intent)
        }
        agreeAnswerAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.text_question){
                val entity = agreeAnswerAdapter.data[position]
                val interactionID = entity.interactionId
                val intent = Intent(activity, AnswerListActivity::class.java)
                intent.putExtra("interaction_id", interactionID)
                startActivity(intent)
            }
        }
    }

    /**
     * Callbacks reach the UI only through view?, so a response that arrives after the view is gone
     * touches no widgets. Both finishLoadMore and finishRefresh are called whichever gesture
     * started the request.
     */
    private fun getMyZhuHuList(){
        invoker.getMyZhihuList(userInfo.userid, page, perPage, object : AnswerDataInvoker.ZhuHuCallBack{
            override fun onSuccess(data: ZhuHuEntityResult?) {
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                view?.findViewById<View>(R.id.mLoadingView)?.visibility = View.GONE
                // A response whose data is null only stops the indicators and leaves the rows as
                // they were.
                if (data?.data != null){
                    // Null entries are skipped by the remap but are still handed to the adapter
                    // with the rest of meta.
                    data.data.meta.forEach {
                        if (it != null){
                            //type =2 需根据 firstMaterial转type
                            if (it.type == 2){
                                when(it.firstMaterial){
                                    "img" -> it.type = 7
                                    "video" -> it.type = 8
                                    else -> it.type = 2
                                }
                            }
                            //type =3 需根据 firstMaterial转type
                            if (it.type == 3){
                                // Type 3 becomes 5 for "img" and 6 for "video", and otherwise
                                // stays 3.
                                when(it.firstMaterial){
                                    "img" -> it.type = 5
                                    "video" -> it.type = 6
                                    else -> it.type = 3
                                }
                            }
                        }
                    }
                    // Page 1 replaces the whole list, which covers both a first load and a
                    // refresh; later pages are appended.
                    if (page == 1){
                        zhuhuAdapter.setNewData(data.data.meta)
                    }else{
                        zhuhuAdapter.addData(data.data.meta)
                    }
                }
            }

            override fun onError() {
                // Undoes the load-more increment so the same page is asked for next time; page
                // never drops below 1.
                if (page > 1) page--
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                view?.findViewById<View>(R.id.mLoadingView)?.visibility = View.GONE
            }

        })
    }

    /**
     * Derives replyType from firstMaterial: "img" gives 2, "video" gives 3, and any other value,
     * including null, gives 1.
     */
    private fun getAgreeAnswerList(){
        invoker.getMyAgreeAnswerList(userInfo.userid, page, perPage, object : AnswerDataInvoker.AnswerCallBack{
            override fun onSuccess(data: AnswerListEntityResult?) {
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                view?.findViewById<View>(R.id.mLoadingView)?.visibility = View.GONE
                if (data?.data != null){
                    data.data.meta.forEach {entity->
                        if (entity != null){
                            when(entity.firstMaterial){
                                "img" -> entity.replyType = 2
                                "video" -> entity.replyType = 3
                                else -> entity.replyType = 1
                            }
                        }
                    }
                    if (page == 1){
                        agreeAnswerAdapter.setNewData(data.data.meta)
                    }else{
                        agreeAnswerAdapter.addData(data.data.meta)
                    }
                }
            }

            override fun onError() {
                if (page > 1) page--
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                view?.findViewById<View>(R.id.mLoadingView)?.visibility = View.GONE
            }

        })
    }

    /**
     * Drops entries whose id, as a string, is in the blocked list; an id of 42 is dropped when the
     * list holds "42". A page can therefore show fewer than perPage rows.
     */
    private fun getMyConcernQuestionList(){
        invoker.getMyConcernQuestionList(userInfo.userid, page, perPage, object : AnswerDataInvoker.QuestionCallBack{
            override fun onSuccess(data: AnswerEntityResult?) {
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                view?.findViewById<View>(R.id.mLoadingView)?.visibility = View.GONE
                // 提问 shares this adapter, so an answer that arrives after a switch away is dropped.
                if (data?.data != null && type == "关注"){
                    // The blocked list is read on every response, so users blocked between pages
                    // are filtered from later pages.
                    val blockedList = BlockUtils.getUserBlockedList(activity)
                    val filterList = ArrayList<AnswerEntity>()
                    for (index in data.data.meta.indices){
                        if (!blockedList.contains(data.data.meta[index].id.toString())){
                            filterList.add(data.data.meta[index])
                        }
                    }
                    if (page == 1){
                        questionAdapter.setNewData(filterList)
                    }else{
                        questionAdapter.addData(filterList)
                    }
                }
            }

            // Same rollback as the other fetches: only load-more pages above 1 are undone.
            override fun onError() {
                if (page > 1) page--
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                view?.findViewById<View>(R.id.mLoadingView)?.visibility = View.GONE
            }

        })
    }

    /**
     * Same filtering and paging as getMyConcernQuestionList, but it writes only while type is
     * "提问".
     */
    private fun getMyQuestionList(){
        invoker.getMyQuestionList(userInfo.userid, page, perPage, object : AnswerDataInvoker.QuestionCallBack{
            override fun onSuccess(data: AnswerEntityResult?) {
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                view?.findViewById<View>(R.id.mLoadingView)?.visibility = View.GONE
                // 关注 shares this adapter, so an answer that arrives after a switch away is dropped.
                if (data?.data != null && type == "提问"){
                    val blockedList = BlockUtils.getUserBlockedList(activity)
                    val filterList = ArrayList<AnswerEntity>()
                    for (index in data.data.meta.indices){
                        if (!blockedList.contains(data.data.meta[index].id.toString())){
                            filterList.add(data.data.meta[index])
                        }
                    }
                    if (page == 1){
                        questionAdapter.setNewData(filterList)
                    }else{
                        questionAdapter.addData(filterList)
                    }
                }
            }

            override fun onError() {
                if (page > 1) page--
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                view?.findViewById<View>(R.id.mLoadingView)?.visibility = View.GONE
            }

        })
    }

    /**
     * Loads the user's own answers and sets replyType from firstMaterial the same way as
     * getAgreeAnswerList.
     */
    private fun getMyReplyList(){
        invoker.getMyReplyList(userInfo.userid, page, perPage, object : AnswerDataInvoker.AnswerCallBack{
            override fun onSuccess(data: AnswerListEntityResult?) {
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                view?.findViewById<View>(R.id.mLoadingView)?.visibility = View.GONE
                if (data?.data != null){
                    data.data.meta.forEach {entity->
                        if (entity != null){
                            when(entity.firstMaterial){
                                "img" -> entity.replyType = 2
                                "video" -> entity.replyType = 3
                                else -> entity.replyType = 1
                            }
                        }
                    }
                    // Replaces the list on page 1 and appends on later pages, like every other
                    // fetch.
                    if (page == 1){
                        myAnswerAdapter.setNewData(data.data.meta)
                    }else{
                        myAnswerAdapter.addData(data.data.meta)
                    }
                }
            }

            // Steps page back and clears all loading indicators, leaving the current rows
            // untouched.
            override fun onError() {
                if (page > 1) page--
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                view?.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                view?.findViewById<View>(R.id.mLoadingView)?.visibility = View.GONE
            }
        })
    }
}
