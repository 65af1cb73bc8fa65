/*
 * Shows a detail page for a series item: the article and catalog come from the intent extras, then
 * three requests run: the series detail, the article detail through NormalNewsDetailControl, and a
 * recommendation page. The detail response fills the texts and starts the first program in
 * TxPlayerUtil. For item types 2 and 3 it also builds two episode lists, an inline strip and an
 * expanded panel. Episode changes come from list taps, the player's full-screen chooser and
 * playback completion. Each one moves the selection in both lists, updates selectedPos and hands
 * the new program to the player. Article status arrives as a sticky EventBus event, and a failed
 * status can replace the page with a deleted-content screen.
 */
package com.fenralia.app.newsmodule.drama

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.eventbus.control.NormalNewsDetailControl
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.StyleSetActivity
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.fragment.baoliao.model.DramaDetailResponse
import com.fenralia.app.newsmodule.fragment.baoliao.model.DramaDetailResponse.DramaDetailBean
import com.fenralia.app.newsmodule.fragment.videomonitor.vod.TxPlayerUtil
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.user.model.UserInfo

import kotlinx.android.synthetic.main.activity_drama_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DramaDetailActivity : StyleSetActivity(), BaseRecyclerAdapter.ItemClickListener {
    var playUtil: TxPlayerUtil? = null
    var recommendAdapter: MovieListAdapter2? = null
    var spiderCmsApi: SpiderCmsApi.ISpiderCmsApi? = null
    /**
     * Last detail received in setUi; onComplete and the isLast checks read its programList, so
     * before the first detail arrives they see null.
     */
    private var data: DramaDetailResponse.DramaDetailBean? = null
    /**
     * Set only in setUi, to 1, 2 or 3 from seriesDto.itemType. It picks which adapter pair
     * onComplete updates; for 1 no branch matches.
     */
    var itemType = 0 // 2:电视剧 3：综艺
    /**
     * The lateinit adapters are assigned only by setXuanji, so they exist only after a detail of
     * type 2 or 3 has been shown.
     */
    lateinit var zyMoreAdapter: ZongyiMoreAdapter
    lateinit var zyAdapter: ZongyiAdapter
    var showAnimation: Animation? = null
    /**
     * Index of the program now playing. The inline list, the expanded list and the player chooser
     * all index by it, so every selection change must clear the old index before overwriting it.
     */
    var selectedPos = 0
    lateinit var dsjAdapter: DianshujuAdapter
    var normalNewsAdControl: NormalNewsDetailControl? = null
    lateinit var dsjMoreAdaptr: DianshujuMoreAdapter
    /**
     * Captured once when the activity is created and reused for every article detail request,
     * including after onNewIntent.
     */
    var timeStamp: Any = System.currentTimeMillis()
    /**
     * Sent as the page number of the recommendation request; nothing here increments it.
     */
    var page=1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration comes before the requests so the sticky article status event is delivered.
        // onDestroy undoes it.
        EventBus.getDefault().register(this)
        articleItem = intent.getParcelableExtra("data")
        catalogItem = intent.getParcelableExtra("catalog")
        showLikeButtonWithConfig(true)
        // init must run first: it creates normalNewsAdControl, which getArticleDetail dereferences
        // with !!, and spiderCmsApi, without which the two API calls are skipped.
        init()
        getDetail()
        getArticleDetail()
        getRecommendList()
    }

    /**
     * Reuses this activity for another item. The recommendations are cleared because
     * getRecommendList appends to the existing list, and selectedPos returns to the first episode.
     * init is not repeated, so the player and API client are kept.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        articleItem = intent.getParcelableExtra("data")
        catalogItem = intent.getParcelableExtra("catalog")
        showLikeButtonWithConfig(true)
        recommendAdapter?.data?.clear()
        selectedPos = 0
        getDetail()
        getArticleDetail()
        getRecommendList()
    }

    private fun getArticleDetail() {
        val catId = catalogItem?.catid ?: ""
        val userInfo = UserInfo.getUserInfo(this@DramaDetailActivity)
        // Missing catalog becomes an empty catId. The result is not handled here; the sticky
        // ArticleItemReciver event received by success carries the article status.
        normalNewsAdControl!!.getDetail(articleItem.id, catId, userInfo.userid, timeStamp)
    }

    private fun init() {
        normalNewsAdControl = NormalNewsDetailControl()
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.show_audio_program_animation)
        // The listener fires when a program finishes and advances to the next one. Example with 5
        // programs: at selectedPos 4, size equals 4+1 and it returns. At selectedPos 3,
        // isLastForFull is true (5 == 3+2), the selection moves to 4 and the player is told that
        // this program is the last.
        playUtil = TxPlayerUtil(this, object : OnTVCompleteListener {
            override fun onComplete() {
                val isLast = data?.seriesDto?.programList?.size==selectedPos+1
                if (isLast){ return}
                val isLastForFull = data?.seriesDto?.programList?.size==selectedPos+1+1
                when (itemType) {
                    2 -> {
                        dsjAdapter.data[selectedPos].isSelected = false
                        dsjAdapter.data[selectedPos + 1].isSelected = true
                        dsjAdapter.notifyDataSetChanged()
                        dsjMoreAdaptr.data[selectedPos].isSelected = false
                        dsjMoreAdaptr.data[selectedPos + 1].isSelected = true
                        dsjMoreAdaptr.notifyDataSetChanged()
                        selectedPos = selectedPos + 1
                        // In full screen the player also gets the next program's logo. It is
                        // skipped when the new position is the final one: with 5 programs, 4+1 < 5
                        // fails.
                        if (playUtil!!.isFull) { //全屏播放直接播放下集
                            playUtil!!.setFullPlayMode()
                            if (selectedPos + 1 < data?.seriesDto?.programList!!.size) {
                                val nextProgramBean = data?.seriesDto?.programList?.get(selectedPos + 1) as DramaDetailResponse.DramaDetailBean.SeriesDtoBean.ProgramListBean
                                playUtil!!.setLoadNextLogo(nextProgramBean.logo)
                            }
                        }
                        val selectedBean = data?.seriesDto?.programList?.get(selectedPos) as DramaDetailResponse.DramaDetailBean.SeriesDtoBean.ProgramListBean
                        playUtil?.setVideoData(selectedBean,isLastForFull)
                        // Keeps the player's own episode chooser highlighting the same index as
                        // the lists.
                        playUtil?.noticeChoosePos(selectedPos)
                    }
                    3 -> {
                        zyAdapter.data[selectedPos].isSelected = false
                        zyAdapter.data[selectedPos + 1].isSelected = true
                        zyAdapter.notifyDataSetChanged()
                        zyMoreAdapter.data[selectedPos].isSelected = false
                        zyMoreAdapter.data[selectedPos + 1].isSelected = true
                        zyMoreAdapter.notifyDataSetChanged()
                        selectedPos = selectedPos + 1
                        if (playUtil!!.isFull) { //全屏播放直接播放下集
                            playUtil!!.setFullPlayMode()
                            // Same bound as the TV branch written another way: selectedPos <
                            // size-1 equals selectedPos+1 < size.
                            if (selectedPos < data?.seriesDto?.programList!!.size - 1) {
                                val nextProgramBean = data?.seriesDto?.programList?.get(selectedPos + 1) as DramaDetailResponse.DramaDetailBean.SeriesDtoBean.ProgramListBean
                                playUtil!!.setLoadNextLogo(nextProgramBean.logo)
                            }
                        }
                        val selectedBean = data?.seriesDto?.programList?.get(selectedPos) as DramaDetailResponse.DramaDetailBean.SeriesDtoBean.ProgramListBean
                        playUtil?.setVideoData(selectedBean,isLastForFull)
                        playUtil?.noticeChoosePos(selectedPos)
                    }
                }

            }
        })
        playUtil?.setPlayerContainer( findViewById(R.id.playerContainer))
        spiderCmsApi = SpiderCmsApi.getSpiderCmsApi(this)

        recommendAdapter = MovieListAdapter2(this)
        recommendAdapter?.setItemClickListener(this)
        // Three columns, so a page of 15 recommendations fills five rows.
        recyclerView_tuijian.layoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        recyclerView_tuijian.adapter = recommendAdapter

        // The icon's selected state records whether the description is expanded. Each tap toggles
        // the visibility, turns the icon half a turn and then flips the state.
        text_zhankai.setOnClickListener {
            if (icon_zhankai.isSelected) {
                text_desc.visibility = View.GONE
                icon_zhankai.animate().rotationBy(-180f).start()
            } else {
                text_desc.visibility = View.VISIBLE
                icon_zhankai.animate().rotationBy(180f).start()
            }
            icon_zhankai.isSelected = !icon_zhankai.isSelected
        }
    }

    private fun getRecommendList() {
        val params: MutableMap<String, String> = HashMap()
        params["articleId"] = articleItem.id.toString()
        params["pageSize"] = "15"
        params["pageNamber"] = page.toString()
        // A null body or a state other than 200 changes nothing. On success the page records are
        // appended, not replaced, which is why onNewIntent clears the list first.
        spiderCmsApi?.getRecommendPageList(params, this.getString(R.string.tenantid))?.enqueue(object : Callback<DramaListResponse?> {
            override fun onResponse(call: Call<DramaListResponse?>, response: Response<DramaListResponse?>) {
                if (response.body() == null) return
                if (response.body()!!.state == 200) {
                    recommendAdapter?.data?.addAll((response.body()!!.data.pageRecords))
                    recommendAdapter?.notifyDataSetChanged()
                }
            }

            override fun onFailure(call: Call<DramaListResponse?>, t: Throwable) {
                Log.e("error", t.toString())
            }
        })
    }

    private fun getDetail() {
        // A null body gives a null state, which fails the 200 check, so the page stays empty
        // without a message; only a transport failure shows a toast.
        spiderCmsApi?.getDramaDetail(articleItem?.id.toString(), this.getString(R.string.tenantid))?.enqueue(object : Callback<DramaDetailResponse?> {
            override fun onResponse(call: Call<DramaDetailResponse?>, response: Response<DramaDetailResponse?>) {
                if (response.body()?.state == 200) {
                    setUi(response.body()!!.data)
                }
            }

            override fun onFailure(call: Call<DramaDetailResponse?>, t: Throwable) {
                toast(this@DramaDetailActivity, t.toString())
            }
        })
    }

    private fun setUi(dramaDetailBean: DramaDetailBean?) {
        text_title.text = dramaDetailBean?.title
        text_title_more.text = dramaDetailBean?.title
        // The type is followed by " | ", the release year and a suffix, or the type alone when the
        // year is null or blank. A null type becomes an empty string.
        text_time.text = (dramaDetailBean?.seriesDto?.type ?: "") + if (dramaDetailBean?.seriesDto?.releaseYear.isNullOrBlank()) "" else " | ${dramaDetailBean?.seriesDto?.releaseYear}上映"
        text_desc.text = dramaDetailBean?.seriesDto?.introduction
        // Stored before setVideo and setXuanji run, because the selection handlers they install
        // read data for the last-episode checks.
        data = dramaDetailBean
        setVideo(dramaDetailBean)

        val itemTypes = dramaDetailBean?.seriesDto?.itemType
        // Any other itemType value leaves the episode area and itemType as they were.
        when (itemTypes) {
            "1" -> {
                layout_xuanji.visibility = View.GONE
                playUtil?.setChooseBtnVisibility(View.GONE)
                itemType = 1
            }
            "2" -> {
                setXuanji(dramaDetailBean!!, true)
                itemType = 2
            }
            "3" -> {
                setXuanji(dramaDetailBean!!, false)
                itemType = 3
            }
        }
    }

    private fun setVideo(dramaDetailBean: DramaDetailBean?) {
        // An empty program list starts no video. Otherwise the first program plays, and it is
        // marked last when the list has exactly one entry.
        if (dramaDetailBean?.seriesDto?.programList?.size != 0) {
            val isLast = dramaDetailBean?.seriesDto?.programList?.size == 1
            val videoBean = dramaDetailBean?.seriesDto?.programList?.get(0)
            playUtil?.setVideoData(videoBean, isLast)
        }
    }

    private fun setXuanji(detailBean: DramaDetailBean, isDianshiju: Boolean) {
        layout_xuanji.visibility = View.VISIBLE
        // For multi-episode items the player's replay option is turned off and its episode chooser
        // button is shown.
        playUtil?.setIsShowReplay(false)
        playUtil?.setChooseBtnVisibility(View.VISIBLE)

        text_more.setOnClickListener {
            layout_more.visibility = View.VISIBLE
            // The expanded panel is shown with the animation loaded in init; closing only hides
            // it, without animation.
            layout_more.startAnimation(showAnimation)
        }
        img_close.setOnClickListener {
            layout_more.visibility = View.GONE
        }
        if (isDianshiju) {
            // With updatedMax 12 and volumnCount 40 this reads 更新至12集/共40集.
            text_more.text = "更新至" + detailBean.seriesDto.updatedMax + "集/共" + detailBean.seriesDto.volumnCount + "集"
            val programList = detailBean.seriesDto.programList
            setDianshijuAdapter(programList)
            setDsjFullChoose(programList)
        } else {
            text_more.text = "更多"
            val programList = detailBean.seriesDto.programList
            setZongyiAdapter(programList)
            setZyFullChoose(programList)
        }
    }

    private fun setZyFullChoose(programList: List<DramaDetailResponse.DramaDetailBean.SeriesDtoBean.ProgramListBean?>) {
        // The whole program list is serialized to JSON for the player's own chooser; the boolean
        // is false here and true in setDsjFullChoose.
        val videoString = Gson().toJson(programList)
        playUtil?.setVideosStr(videoString, false)
        // Called when an episode is picked in the player's chooser. It moves the selection in both
        // lists, keeps full-play mode and loads the program. Unlike zongyiClick it does not call
        // noticeChoosePos, because the pick came from the player.
        playUtil?.setChooseCallback { pos, program ->
            zyAdapter.data[selectedPos].isSelected = false
            zyAdapter.data[pos].isSelected = true
            zyAdapter.notifyDataSetChanged()
            zyMoreAdapter.data[selectedPos].isSelected = false
            zyMoreAdapter.data[pos].isSelected = true
            zyMoreAdapter.notifyDataSetChanged()
            selectedPos = pos
            val nextProgramBean = zyAdapter.data[pos]
            // isLast is true only when pos is the final index, for example pos 4 in a list of 5.
            val isLast = data?.seriesDto?.programList != null && data?.seriesDto?.programList!!.size == pos + 1

            playUtil?.setFullPlayMode()
            playUtil?.setVideoData(nextProgramBean, isLast)
        }
    }

    private fun setDsjFullChoose(programList: List<DramaDetailResponse.DramaDetailBean.SeriesDtoBean.ProgramListBean?>) {
        val videoString = Gson().toJson(programList)
        playUtil?.setVideosStr(videoString, true)
        playUtil?.setChooseCallback { pos, program ->
            dsjAdapter.data[selectedPos].isSelected = false
            dsjAdapter.data[pos].isSelected = true
            dsjAdapter.notifyDataSetChanged()
            dsjMoreAdaptr.data[selectedPos].isSelected = false
            dsjMoreAdaptr.data[pos].isSelected = true
            dsjMoreAdaptr.notifyDataSetChanged()
            selectedPos = pos
            val nextProgramBean = dsjAdapter.data[pos]
            val isLast = data?.seriesDto?.programList != null && data?.seriesDto?.programList!!.size == pos + 1

            playUtil?.setFullPlayMode()
            playUtil?.setVideoData(nextProgramBean,isLast)
        }
    }


    private fun setZongyiAdapter(programList: List<DramaDetailResponse.DramaDetailBean.SeriesDtoBean.ProgramListBean>) {
        // The first program is pre-selected to match setVideo, which starts program 0 while
        // selectedPos is 0.
        if (programList.isNotEmpty()) programList.get(0).isSelected = true
        zyAdapter = ZongyiAdapter(R.layout.item_zongyi)
        recyclerView_xuanji.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        zyAdapter.bindToRecyclerView(recyclerView_xuanji)
        // Both adapters get the same programList, and every selection change updates both of them.
        zyAdapter.setNewData(programList)
        zyAdapter.setOnItemClickListener { adapter, view, position -> zongyiClick(position, adapter) }

        zyMoreAdapter = ZongyiMoreAdapter(R.layout.item_zongyi_more)
        recyclerView_more.layoutManager = LinearLayoutManager(this)
        zyMoreAdapter.bindToRecyclerView(recyclerView_more)
        zyMoreAdapter.setNewData(programList)
        zyMoreAdapter.setOnItemClickListener { adapter, view, position -> zongyiClick(position, adapter) }
    }

    fun zongyiClick(position: Int, adapter: BaseQuickAdapter<Any, BaseViewHolder>): Boolean {
        // Tapping the episode already playing returns true and changes nothing.
        if (position == selectedPos) return true
        zyAdapter.data[selectedPos].isSelected = false
        zyAdapter.data[position].isSelected = true
        zyAdapter.notifyDataSetChanged()
        zyMoreAdapter.data[selectedPos].isSelected = false
        zyMoreAdapter.data[position].isSelected = true
        zyMoreAdapter.notifyDataSetChanged()
        selectedPos = position
        // The program comes from whichever adapter was tapped, the strip or the panel. Both hold
        // the same list, so the position means the same episode.
        val nextProgramBean = adapter.getItem(position) as DramaDetailResponse.DramaDetailBean.SeriesDtoBean.ProgramListBean
        val isLast = data?.seriesDto?.programList != null && data?.seriesDto?.programList!!.size == position + 1
        playUtil?.setVideoData(nextProgramBean, isLast)
        playUtil?.noticeChoosePos(selectedPos)
        return false
    }

    private fun setDianshijuAdapter(programList: List<DramaDetailResponse.DramaDetailBean.SeriesDtoBean.ProgramListBean>) {
        if (programList.isNotEmpty()) programList[0].isSelected = true
        dsjAdapter = DianshujuAdapter(R.layout.item_dianshiju)
        recyclerView_xuanji.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        dsjAdapter.bindToRecyclerView(recyclerView_xuanji)
        dsjAdapter.setNewData(programList)
        dsjAdapter.setOnItemClickListener { adapter, view, position -> dianshujuClick(position, adapter) }

        dsjMoreAdaptr = DianshujuMoreAdapter(R.layout.item_dianshiju_more)
        // The expanded panel shows TV episodes as a six-column grid, where the variety panel uses
        // a vertical list.
        recyclerView_more.layoutManager = GridLayoutManager(this, 6, RecyclerView.VERTICAL, false)
        dsjMoreAdaptr.bindToRecyclerView(recyclerView_more)
        dsjMoreAdaptr.setNewData(programList)
        dsjMoreAdaptr.setOnItemClickListener { adapter, view, position -> dianshujuClick(position, adapter) }
    }

    fun dianshujuClick(position: Int, adapter: BaseQuickAdapter<Any, BaseViewHolder>): Boolean {
        // Same flow as zongyiClick, applied to the TV-series adapters.
        if (position == selectedPos) return true
        dsjAdapter.data[selectedPos].isSelected = false
        dsjAdapter.data[position].isSelected = true
        dsjAdapter.notifyDataSetChanged()
        dsjMoreAdaptr.data[selectedPos].isSelected = false
        dsjMoreAdaptr.data[position].isSelected = true
        dsjMoreAdaptr.notifyDataSetChanged()
        selectedPos = position
        val nextProgramBean = adapter.getItem(position) as DramaDetailResponse.DramaDetailBean.SeriesDtoBean.ProgramListBean
        val isLast = data?.seriesDto?.programList != null && data?.seriesDto?.programList!!.size == position + 1

        playUtil?.setVideoData(nextProgramBean, isLast)
        playUtil?.noticeChoosePos(selectedPos)
        return false
    }

    override fun onPause() {
        super.onPause()
        // The player follows the activity lifecycle, pausing here and resuming in onResume.
        playUtil?.pausePlay()
    }

    override fun onDestroy() {
        // The player is released before unregistering and before super.onDestroy, while the
        // activity is still valid.
        playUtil?.onDestroy()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        playUtil?.resumePlay()
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_drama_detail
    }

    /**
     * Opens a tapped recommendation as a new type 21 article with the drama's id. The other fields
     * of the new ArticleItem stay at their defaults, and a null item does nothing.
     */
    override fun onItemClick(index: Int, isFromAdaptor: Boolean, adapter: BaseRecyclerAdapter<*>) {
        val drama = recommendAdapter?.getItem(index)
        var articleItem=ArticleItem()
        articleItem.type=21
        if (drama != null) {
            articleItem.id=drama.id
            NewsItemClickUtils.OpenItemNewsHandle(this, 21,articleItem,catalogItem)
        }
    }

    /**
     * Implemented in init; TxPlayerUtil calls it when a program finishes playing.
     */
    interface OnTVCompleteListener {
        fun onComplete()
    }

    /**
     * Sticky, so an event posted before registration is still delivered once onCreate registers.
     * The handler runs on the main thread because it touches views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun success(data: ArticleItemReciver?) {
        // A null event or codes 3003 or 3002 show the deleted-content layout, whose back button
        // finishes the activity.
        if (data == null || (data.code == "3003"||data.code == "3002")) {
            findViewById<ConstraintLayout>(R.id.content_deleted_layout).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.deleted_back).setOnClickListener {
                finish()
            }
            closeStateView()
            return
        }
        // A false state or a missing article is ignored, and the current articleItem stays.
        if (!data.state || data.articleItem == null) {
            return
        }

        articleItem = data.articleItem
        // The received article replaces articleItem with comments marked on before the bottom bar
        // is refreshed.
        articleItem.isComment = "1"
        refreshBottomStyle(articleItem, 1)
    }

    override fun getStatusBarColor()= Color.BLACK
}
