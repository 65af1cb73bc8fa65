/*
 * Shows a two-column, paged list of monitoring videos for one catalog and plays a tapped item in
 * an inline player area above the list. initArgs supplies the catalog id, and initView sets up the
 * title bar, the player and the list; initRecycler then sends the first request. Pull-to-refresh,
 * load-more and the keyboard search action all end in getNavContentList, which replaces or appends
 * adapter data depending on page. currentPos keeps the adapter's isCurrentPlay flags in step with
 * what ContainerPlayerUtil plays, and lifecycle and chosen/unchosen callbacks pause, resume and
 * release the player.
 */
package com.fenralia.app.newsmodule.fragment.videomonitor

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvarex.project.shanshipin.listadpter.SpaceItem
import com.fenralia.app.assembly.views.EditTextWithDel
import com.fenralia.app.assembly.views.ImageButtonX
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.NavigateActivity
import com.fenralia.app.newsmodule.fragment.videomonitor.vod.ContainerPlayerUtil
import com.fenralia.app.newsmodule.fragment.videomonitor.vod.VideoMonitorAdapter
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.LogUtil
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.json.JSONObject

class VideoMonitorFragment : HqyNavFragment(), View.OnClickListener,OnRefreshListener, OnLoadMoreListener {
    var catalogID: String? = null
    var catalogItem: CatalogItem? = null
    var playerUtil: ContainerPlayerUtil? = null
    val mAdapter = VideoMonitorAdapter( R.layout.item_video_monitor)
    var mainColor: Int = DefaultBgUtil.getTintColor(activity)
    /**
     * One-based page of the latest request: onRefresh resets it to 1, onLoadMore raises it before
     * asking, and a failed request steps it back.
     */
    var page = 1
    var pageSize = 10
    /**
     * Adapter position of the playing item, or -1 when nothing plays; item clicks and the close
     * action change it together with the isCurrentPlay flags.
     */
    var currentPos = -1

    override fun getLayoutResID(): Int {
        return R.layout.fragment_video_monitor
    }

    override fun initView() {
        loadingView = findViewById(R.id.mLoadingView)

        // The title bar is hidden only when the host is NavigateActivity and shown for any other
        // host.
        if (activity is NavigateActivity) {
            view!!.findViewById<FrameLayout>(R.id.title_layout).visibility = View.GONE
        } else {
            view!!.findViewById<FrameLayout>(R.id.title_layout).visibility = View.VISIBLE
        }

        // The back button shows only when the arguments carry showBack as true; a missing key
        // counts as false.
        if (arguments?.getBoolean("showBack",false)!!) {
            (findViewById(R.id.mTop_back) as ImageButtonX).visibility = View.VISIBLE
        } else {
            (findViewById(R.id.mTop_back) as ImageButtonX).visibility = View.GONE
        }
        (findViewById(com.fenralia.app.reslib.R.id.mTitlebar_name) as TextView).text = "视频监控"
        (findViewById(R.id.mTop_back) as ImageButtonX).setOnClickListener(this)
        try {
            (findViewById(R.id.mTop_back) as ImageButtonX)
                .setTint(Color.parseColor(getContent_show_top_color()), Color.parseColor(getContent_show_top_color()))
        } catch (e: java.lang.Exception) {
            // an invalid color string leaves the default tint
        }
        AppFactoryGlobalConfig.getAppServerConfigInfo(activity).customDetailNavigateBgColor
        view!!.findViewById<TextView>(R.id.text_close).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.text_close).setTextColor(mainColor)
        playerUtil = ContainerPlayerUtil(activity)
        // Gives the player the container to draw into and the close text, which also receives
        // clicks through onClick.
        playerUtil?.setPlayerContainer(view?.findViewById(R.id.videoContainer),view?.findViewById(R.id.text_close))
        initRecycler()
        addListener()
    }

    private fun addListener(){
        view!!.findViewById<EditTextWithDel>(R.id.searchText).setOnEditorActionListener(
            TextView.OnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)
                ) {
                    // autoRefresh runs onRefresh, which resets page to 1 and asks again;
                    // getNavContentList reads the search box at that moment, so a new keyword
                    // always starts from the first page.
                    view!!.findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
                        .autoRefresh()
                    val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        activity?.getCurrentFocus()
                            ?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
                    )
                    // Only the search action or Enter is consumed; any other action returns false
                    // and keeps its default handling.
                    return@OnEditorActionListener true
                }
                false
            })
    }

    override fun initArgs() {
        super.initArgs()
        // Fresh fragment arguments win and are stored in saveInstanceArguments; the stored bundle
        // is read only when no fresh arguments exist.
        if(getFragmentArguments() != null) {
            saveInstanceArguments = getFragmentArguments()
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable("catalog")
        }else if(saveInstanceArguments != null) {
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable("catalog")
        }
    }

    fun getContent_show_top_color(): String {
        return AppFactoryGlobalConfig.getAppServerConfigInfo(activity).content_show_top_color
    }

    private fun initRecycler() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            SpaceItem(activity!!.resources.getDimensionPixelSize(R.dimen.dimen7))
        )
        view!!.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).setItemAnimator(null)
        // Two columns scrolling vertically, with SpaceItem adding the gap between cells.
        val manager = GridLayoutManager(activity,2)
        manager.orientation = GridLayoutManager.VERTICAL
        view!!.findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(manager)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).setAdapter(mAdapter)
        mAdapter.setOnItemClickListener { _, _, position ->
            val item: ArticleItem? = mAdapter.getItem(position)
            // A missing params object or movie object makes the status null, and a missing key
            // gives the default value, so only an explicit status equal to the compared value
            // blocks playback.
            val monitorVideoStatus: String? = item?.orginDataObject?.optJSONObject("AppCustomParams")?.optJSONObject("movie")?.optString("monitorVideoStatus","直播")
            if(monitorVideoStatus == "离线"){
                ToastUtil.showCustomView(requireContext(),"当前监控已离线，不可查看")
                return@setOnItemClickListener
            }
            // Tapping the item that is already playing does nothing.
            if (position != currentPos){
                try {
                    // The video JSON is parsed before any state changes, so a missing or malformed
                    // value goes to the catch and leaves the previous selection and currentPos
                    // untouched.
                    val jsonObj = JSONObject(item!!.getVideo())
                    if (currentPos!=-1 ){
                        mAdapter.getItem(currentPos)?.isCurrentPlay = false
                    }
                    currentPos = position
                    // Showing the video area hides the top bar; the close action reverses both.
                    view!!.findViewById<ConstraintLayout>(R.id.layout_video).setVisibility(View.VISIBLE)
                    view!!.findViewById<LinearLayout>(R.id.topBar).setVisibility(View.GONE)
                    playerUtil?.setPlayerContainer(view?.findViewById(R.id.videoContainer),view?.findViewById(R.id.text_close))
                    playerUtil?.setVideoData(jsonObj)
                    mAdapter.getItem(position)?.isCurrentPlay = true
                    // A full redraw lets the old item and the new item both show their changed
                    // flag.
                    mAdapter.notifyDataSetChanged()
                    view!!.findViewById<TextView>(R.id.text_refer).text = item.getReferName()
                    view!!.findViewById<TextView>(R.id.text_title).text = item.getTitle()
                }catch (e : Exception){
                    e.printStackTrace()
                    ToastUtil.show(activity,"视频资源不存在")
                }

            }
        }

        // The loading state stays until the first answer, and both the success path and the error
        // path close it.
        showStateView(TYPE_LOADING,false)
        getNavContentList(catalogID?:"${catalogID}",page,pageSize)
        view!!.findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        view!!.findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener (this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.text_close -> {
                // Hides the player area, clears the playing flag, resets currentPos to -1 and
                // stops playback, so the next tap on any item starts afresh.
                view!!.findViewById<ConstraintLayout>(R.id.layout_video).setVisibility(View.GONE)
                view!!.findViewById<LinearLayout>(R.id.topBar).setVisibility(View.VISIBLE)
                mAdapter.getItem(currentPos)?.isCurrentPlay = false
                mAdapter.notifyDataSetChanged()
                currentPos = -1
                playerUtil?.stopPlay()
            }
            R.id.mTop_back ->
                activity?.finish()
        }
    }

    override fun onPause() {
        super.onPause()
        playerUtil?.pausePlay()
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes on return only when the base class marks this fragment as chosen.
        if(hadChoosed){
            playerUtil?.getPlayer()?.resume()
        }
    }

    override fun choosed() {
        super.choosed()
        // Being chosen resumes the player and being unchosen pauses it, matching onResume and
        // onPause.
        playerUtil?.getPlayer()?.resume()
    }

    override fun unChosoed() {
        super.unChosoed()
        playerUtil?.pausePlay()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A list answer still on its way would find no view.
        getCompositeDisposable().clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released only when the fragment itself is destroyed, not when its view is.
        playerUtil?.onDestroy()
    }

    /**
     * The refresh asks for page 1 again with the keyword in the box at that moment.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        getNavContentList("${catalogID}",page,pageSize)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page ++
        getNavContentList("${catalogID}",page,pageSize)
    }

    fun getNavContentList(navId:String, pageNumber:Int, pageSize: Int){
        // The keyword is read on every call, so a load-more page uses the text now in the box, not
        // the text used by the last refresh.
        val searchKey = view!!.findViewById<EditTextWithDel>(R.id.searchText).text.toString()
        getCompositeDisposable().add(DataInvokeUtil.getLanmeLorApi().getContentListWidthKeyWord(navId, pageNumber, pageSize, "android",searchKey )
            .map { json ->
                val mListData = ArticleListData()
                // The raw JSON is parsed on the request's stream before schedulersTransformer
                // moves the result to the consumer.
                mListData.readFromJson(json)
                mListData
            }
            .compose(RxUtils.schedulersTransformer())
            .subscribe(
                { data ->
                    LogUtil.logw("AppFac",data.toString())
                    closeStateView()
                    // Both finish calls run on every answer because this method cannot tell
                    // whether a refresh or a load-more started it.
                    view!!.findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    view!!.findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    if(data.state){
                        val result = data.articleList
                        // Page 1 replaces the list and later pages append; for example, a refresh
                        // after three pages of 10 leaves only the new first 10 items.
                        if (page==1){
                            mAdapter.setNewData(result)
                        }else{
                            mAdapter.addData(result)
                        }
                    } else {
                        // The next load-more asks for the failed page again.
                        if (page > 1) page--
                        ToastUtil.show(activity,"拉取数据失败")
                    }
                }
            ) { e ->
                LogUtil.logw("AppFac",e.toString())
                closeStateView()
                view!!.findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                view!!.findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                // Same rollback as a failed state: a failed page 3 sets page back to 2, so the
                // next load-more asks for page 3 again.
                if (page > 1) page--
                ToastUtil.show(activity,"拉取数据失败")
            })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adds top padding from the navigation helper once the view exists.
        navPaddingTopMatch()
    }

}
