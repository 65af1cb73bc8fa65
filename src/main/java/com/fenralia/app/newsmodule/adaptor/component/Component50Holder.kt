/*
 * Drives a horizontally snapping carousel of live audio stations, with a day schedule strip, a
 * two-column grid of related audio lists and one play toggle. Stations come from the component's
 * element JSON in setViewHolderData. The centered or tapped station becomes selectArticleItem,
 * which triggers a schedule fetch whose result arrives in success and fills programList and the
 * strip. Playback goes to AudioLivePlayService through intents: playAudio starts the live stream,
 * while picking a past programme asks LiveMediaPlayBackInvoker for a playback URL that
 * LivePlayBackUrlReceiver hands to startPlay. isPlaying, replay and playPos are shared by all
 * click handlers, the ReadNewsObject singleton and EventBus keep the icon in step with players
 * elsewhere, and the constructor's registrations must be paired with destroy.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.torvarex.project.shanshipin.bean.AudioStatusChanged
import com.torvarex.project.shanshipin.widget.CenterLayoutManager
import com.fenralia.app.assembly.util.DateParse
import com.fenralia.app.cloud.ijkplayersdk.auth.URLAuth
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.LiveProgramListReciver
import com.fenralia.app.model.news.ProgramListItem
import com.fenralia.app.model.news.kt.AudioListItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.AudioListAdapter
import com.fenralia.app.newsmodule.adaptor.GungboAdapter
import com.fenralia.app.newsmodule.adaptor.ProgramAdapter
import com.fenralia.app.newsmodule.adaptor.basenews.ViewHolderBase
import com.fenralia.app.newsmodule.broadcast.AudioVodBroadcast
import com.fenralia.app.newsmodule.service.AudioLivePlayService
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.utils.KillMusicUtils
import com.fenralia.app.newsmodule.utils.LiveMediaPlayBackInvoker
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.TopSmoothScroller
import com.fenralia.app.newsmodule.utils.VideoLiveProgramListInvoker
import com.fenralia.app.newsmodule.view.ProgramDialog
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.util.TimeUtils
import com.utils.read.ReadNewsObject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import pl.droidsonroids.gif.GifImageView

class Component50Holder : ViewHolderBase, View.OnClickListener, AudioVodBroadcast.AudioVodBroad,
        DataInvokeCallBack<LiveProgramListReciver>, IEvent, ReadNewsObject.OnCloseListener, ReadNewsObject.OnShowListener {
    /**
     * False until success delivers at least one schedule day; the play toggle refuses to act while
     * it is false, and each station change resets it.
     */
    var isLoaded = false
    lateinit var recyclerView: RecyclerView
    lateinit var audioList: RecyclerView
    lateinit var audioListAdapter: AudioListAdapter
    lateinit var mAdapter: GungboAdapter
    lateinit var img_kaiguan: GifImageView
    lateinit var text_title: TextView
    lateinit var text_desc: TextView
    private val layout_jiemudan: LinearLayout
    private val programRecycler: RecyclerView
    private val programAdapter: ProgramAdapter
    private val programDialog: ProgramDialog
    /**
     * Every day of the fetched schedule, in the order success leaves it; the dialog reads it, and
     * the strip shows one day's programmes from it.
     */
    lateinit var programList: ArrayList<LiveProgramListReciver.ProgramWeekItem>
    lateinit var liveProgramListInvoker: VideoLiveProgramListInvoker
    lateinit var liveMediaPlayBackInvoker: LiveMediaPlayBackInvoker
    lateinit var snapHelper: LinearSnapHelper
    val smoothScroller: TopSmoothScroller
    /**
     * start makes the first idle scroll state only load the schedule and title without starting
     * playback; move is set by a drag so that only the first idle state after it is handled, and
     * it begins true so the scroll made by setViewHolderData is handled too.
     */
    var start = true
    var move = true
    var cdnEncrypt = ""
    var reviewUrl = ""
    var originalUrl = ""
    var replayUrl = ""
    private var isLoadData = false
    private var componentItem: ComponentItem? = null

    constructor(itemView: View) : super(itemView) {
        recyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView)
        audioList = itemView.findViewById<RecyclerView>(R.id.audio_list)
        audioListAdapter = AudioListAdapter(R.layout.layout_audio_grid_item)
        mAdapter = GungboAdapter(R.layout.layout_guangbo_item)
        img_kaiguan = itemView.findViewById<GifImageView>(R.id.img_kaiguan)
        text_title = itemView.findViewById<TextView>(R.id.text_title)
        text_desc = itemView.findViewById<TextView>(R.id.text_desc)
        layout_jiemudan = itemView.findViewById(R.id.layout_jiemudan)
        programRecycler = itemView.findViewById(R.id.program_list)
        programAdapter = ProgramAdapter(R.layout.item_program_58holder)
        programDialog = ProgramDialog(context)
        programList = ArrayList()
        liveProgramListInvoker = VideoLiveProgramListInvoker(this)
        liveMediaPlayBackInvoker = LiveMediaPlayBackInvoker(LivePlayBackUrlReceiver())
        snapHelper = LinearSnapHelper()
        smoothScroller = TopSmoothScroller(context)
        // Must be assigned before setRecycler below, which installs it as the carousel's layout
        // manager; reading the lateinit field earlier would throw.
        horizontalBroadcastManager = CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        start = true
        move = true
        cdnEncrypt = ""
        reviewUrl = ""
        originalUrl = ""
        replayUrl = ""
        // These registrations are undone only in destroy; without that call the singleton and
        // EventBus keep a reference to this holder.
        ReadNewsObject.getInstance(context).addCloseListener(this)
        ReadNewsObject.getInstance(context).addShowListener(this)
        EventBus.getDefault().register(this)
        // This manager is replaced by horizontalBroadcastManager when setRecycler runs a few lines
        // later.
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        snapHelper.attachToRecyclerView(recyclerView)
        mAdapter.bindToRecyclerView(recyclerView)
        setRecycler()
        // When playing, it unmarks every strip row and stops the live service; otherwise it marks
        // playPos and resumes either the last playback URL (replay true) or the live stream of the
        // selected station.
        img_kaiguan.setOnClickListener {
            if (!isLoaded) {
                ToastUtil.show(context, "数据加载中，请稍后")
                return@setOnClickListener
            }
            if (isPlaying) {
                for (item in programAdapter.data) {
                    item.selected = false
                }
                programAdapter.notifyDataSetChanged()
                pauseAudio()
            } else {
                // The shown day may have no programmes, or fewer than playPos after another day
                // was picked in the schedule dialog; then no row is marked.
                if (playPos < programAdapter.data.size) {
                    programAdapter.data[playPos].selected = true
                    programAdapter.notifyDataSetChanged()
                    text_desc.setText("正在直播：" + programAdapter.data[playPos].getName())
                }
                if (replay) {
                    startPlay(replayUrl, selectArticleItem, true)
                } else {
                    playAudio(selectArticleItem)
                }
            }
        }
        audioList.setLayoutManager(GridLayoutManager(context, 2))
        audioListAdapter.bindToRecyclerView(audioList)
        // Opens the schedule dialog with every day and the current playPos.
        layout_jiemudan.setOnClickListener(View.OnClickListener { view: View? ->
            programDialog.show()
            programDialog.isAudio = true
            programDialog.setData(programList, playPos)
            // programItemPos selects the day and pos selects the row within that day.
            programDialog.onProgramClick = onProgramClick@{ programWeekItem: ProgramListItem, programItemPos: Int, pos: Int ->
                programDialog.dismiss()
                // Captured before setNewData so that the row marked on the previously shown day
                // can still be unmarked after another day replaces it.
                val shownDay = programAdapter.getData()
                programAdapter.setNewData(programList[programItemPos].programList)
                // Scrolls so the picked row has one neighbour before it: for pos 5 the strip jumps
                // to 4 and then glides to 5, while pos 0 has no neighbour.
                if (pos == 0) {
                    programRecycler.scrollToPosition(pos)
                    programRecycler.smoothScrollToPosition(pos)
                } else {
                    programRecycler.scrollToPosition(pos - 1)
                    programRecycler.smoothScrollToPosition(pos)
                }
                if (ProgramListItem.getItemState(programWeekItem) == ProgramListItem.GuideItemState.COMING_SOON) {
                    return@onProgramClick
                }
                if (!programWeekItem.imageUrl.isNullOrEmpty()) {
                    ToastUtil.show(context, "节目因版权原因暂不提供收听")
                    return@onProgramClick
                }
                shownDay.getOrNull(playPos)?.selected = false
                programAdapter.getData().get(pos).selected = true
                playPos = pos
                text_desc.text = "正在直播：" + programAdapter.getData().get(playPos).getName()
                programAdapter.notifyDataSetChanged()
                // A live programme goes back to the live stream, whose start is sent 500 ms after
                // the stop.
                if (ProgramListItem.getItemState(programWeekItem) == ProgramListItem.GuideItemState.LIVE) {
                    pauseAudio()
                    programRecycler.postDelayed({ playAudio(selectArticleItem) }, 500)
                    return@onProgramClick
                }
                // For past programmes, the start and end times go out as epoch milliseconds
                // together with a code built from cdnEncrypt and the configured CDN key and IV;
                // the answer arrives in LivePlayBackUrlReceiver.
                val startDate = DateParse.parseDate(programWeekItem.getStarttime(), null)
                val endDate = DateParse.parseDate(programWeekItem.getEndtime(), null)
                val encrptMode = URLAuth.EncrptMode(cdnEncrypt, AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key, AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv)
                pauseAudio()
                liveMediaPlayBackInvoker.getLiveUrlPlayBackUrl(getReviewUrl(selectArticleItem), if (encrptMode != null) encrptMode.getCode() else "", startDate.time, endDate.time)
            }
        })
        programRecycler.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        programAdapter.bindToRecyclerView(programRecycler)
        programAdapter.setAudio(true)
        // Same rules as the dialog pick, but for a row of the day already shown, so no list swap
        // or scroll is needed.
        programAdapter.setOnItemClickListener { adapter, view, pos ->
            val programWeekItem = adapter.getItem(pos) as ProgramListItem
            if (ProgramListItem.getItemState(programWeekItem) == ProgramListItem.GuideItemState.COMING_SOON) {
                return@setOnItemClickListener
            }
            if (!programWeekItem.imageUrl.isNullOrEmpty()) {
                ToastUtil.show(context, "节目因版权原因暂不提供收听")
                return@setOnItemClickListener
            }
            programAdapter.getData().getOrNull(playPos)?.selected = false
            programAdapter.getData().get(pos).selected = true
            playPos = pos
            text_desc.text = "正在直播：" + programAdapter.getData().get(playPos).getName()
            programAdapter.notifyDataSetChanged()
            if (ProgramListItem.getItemState(programWeekItem) == ProgramListItem.GuideItemState.LIVE) {
                pauseAudio()
                programRecycler.postDelayed({ playAudio(selectArticleItem) }, 500)
                return@setOnItemClickListener
            }
            val startDate = DateParse.parseDate(programWeekItem.getStarttime(), null)
            val endDate = DateParse.parseDate(programWeekItem.getEndtime(), null)
            val encrptMode = URLAuth.EncrptMode(cdnEncrypt, AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key, AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv)
            pauseAudio()
            liveMediaPlayBackInvoker.getLiveUrlPlayBackUrl(getReviewUrl(selectArticleItem), if (encrptMode != null) encrptMode.getCode() else "", startDate.time, endDate.time)
        }
        // Overwrites the field initializer, which runs before this body; -1 marks that no station
        // has been positioned until setViewHolderData runs.
        currentBroadcastPostion = -1
    }

    /**
     * Runs on the main thread for AudioStatusChanged events, so the toggle icon and isPlaying
     * follow playback started or stopped elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAudioStatusChanged(status: AudioStatusChanged) {
        if (status.playing) {
            isPlaying = true
            img_kaiguan.setImageResource(R.drawable.icon_audio_live_playing)
        } else {
            isPlaying = false
            img_kaiguan.setImageResource(R.drawable.play_zujian)
        }
    }

    /**
     * Stops only the live audio through KillMusicUtils; replay is left as it is, so the toggle
     * resumes the playback URL if one was playing.
     */
    private fun pauseAudio() {
        Log.e("broadcast", "pauseAudio")
        isPlaying = false
        KillMusicUtils.stopAudioLive(context)
        img_kaiguan.setImageResource(R.drawable.play_zujian)
    }

    /**
     * Does nothing when the article has no audio JSON. Otherwise it stops on-demand audio, clears
     * replay, takes cdnEncrypt from the JSON and starts the service with the first Android stream
     * URL. The article is tagged type 10 and stored with the playing flag in ReadNewsObject, which
     * setViewHolderData later reads to restore the selection.
     */
    private fun playAudio(articleItem: ArticleItem?) {
        KillMusicUtils.stopAudioVod(context)
        val path = articleItem?.audio
        if (path != null) {
            Log.e("broadcast", "playAudio")
            replay = false
            isPlaying = true
            val cdnConfigEncrypt: String = JSONObject(path).optString("cdnConfigEncrypt")
            cdnEncrypt = cdnConfigEncrypt
            val intent = Intent()
            // ACTION_ATTACH_DATA serves only as an extra key; this path always puts false, while
            // startPlay puts its isReplay argument.
            intent.putExtra(Intent.ACTION_ATTACH_DATA, false)
            intent.putExtra("Action", 1)
            intent.putExtra("url", getUrl(articleItem))
            intent.putExtra("data", articleItem)
            intent.putExtra("cdnEncrypt", cdnEncrypt)
            intent.setClass(context, AudioLivePlayService::class.java)
            context.startService(intent)
            img_kaiguan.setImageResource(R.drawable.icon_audio_live_playing)
            articleItem?.setType(10)
            ReadNewsObject.getInstance(context).setArticle(articleItem)
            ReadNewsObject.getInstance(context).setPlaying(isPlaying)
        }
    }

    /**
     * Sets replay so the toggle resumes this URL, and unlike playAudio it also passes the
     * configured CDN key and IV along with cdnEncrypt.
     */
    fun startPlay(url: String?, articleItem: ArticleItem?, isReplay: Boolean) {
        KillMusicUtils.stopAudioVod(context)
        isPlaying = true
        this.replay = true
        val intent = Intent()
        intent.putExtra(Intent.ACTION_ATTACH_DATA, isReplay)
        intent.putExtra("Action", 1)
        intent.putExtra("url", url)
        intent.putExtra("data", articleItem)
        intent.putExtra("cdnEncrypt", cdnEncrypt)
        intent.putExtra("cdn_iv", AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv)
        intent.putExtra("cdn_key", AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key)
        intent.setClass(context, AudioLivePlayService::class.java)
        context.startService(intent)
        img_kaiguan.setImageResource(R.drawable.icon_audio_live_playing)
        articleItem?.setType(10)
        ReadNewsObject.getInstance(context).setArticle(articleItem)
        ReadNewsObject.getInstance(context).setPlaying(isPlaying)
    }

    /**
     * Expects audio JSON with an "ANDROID" array and reads "url" from its first entry; an empty
     * array gives "", and null audio, a missing array or malformed JSON end in the catch and also
     * give "".
     */
    private fun getUrl(articleItem: ArticleItem?): String {
        val path = articleItem?.audio
        var url = ""
        try {
            val objectAll = JSONObject(path)
            val array = objectAll.optJSONArray("ANDROID")
            url = if (array.length() == 0) {
                ""
            } else {
                array.optJSONObject(0).optString("url")
            }

        } catch (e: Exception) {

        }
        return url
    }

    /**
     * Same lookup as getUrl but for the "reviewUrl" key, which serves as the base address when
     * asking for a programme's playback URL.
     */
    private fun getReviewUrl(articleItem: ArticleItem?): String {
        val path = articleItem?.audio
        var url = ""
        try {
            val objectAll = JSONObject(path)
            val array = objectAll.optJSONArray("ANDROID")
            url = if (array.length() == 0) {
                ""
            } else {
                array.optJSONObject(0).optString("reviewUrl")
            }

        } catch (e: Exception) {

        }
        return url
    }

    /**
     * Reads the top-level "cdnConfigEncrypt" field; null audio gives "".
     */
    private fun getCdnConfigEncrypt(articleItem: ArticleItem?): String {
        val url = articleItem?.audio
        return if (url == null) "" else JSONObject(url).optString("cdnConfigEncrypt")
    }

    /**
     * Index of the schedule day that success shows in the strip; every path through success leaves
     * it at 0.
     */
    var leftPos = 0
    override fun onClick(v: View) {
    }

    /**
     * playPos is the row of the strip's shown day that is marked as playing, and it can exceed
     * that day's size after another day is shown; replay is true when the last start went through
     * startPlay with a playback URL.
     */
    var playPos = 0
    var replay = false
    var isPlaying = false
    /**
     * The station currently centered or tapped; all play, schedule and playback-URL requests use
     * it.
     */
    var selectArticleItem: ArticleItem? = null
    lateinit var horizontalBroadcastManager: CenterLayoutManager
    /**
     * Wires the carousel so that a drag pauses live audio, the idle state after a drag selects the
     * snapped station, and taps either open or select a station.
     */
    fun setRecycler() {
        recyclerView.setLayoutManager(horizontalBroadcastManager)
        // Returns false so the touch still reaches the RecyclerView and scrolling goes on.
        recyclerView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                if (isPlaying)
                    pauseAudio()
                move = true
            }
            false
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Positions run past the station count, so they are reduced modulo the list size:
                // with 4 stations, snapped position 42 gives surplus 2. Without a snap view or
                // with no stations, surplus stays 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && move) {
                    move = false
                    val snapView = snapHelper.findSnapView(recyclerView.getLayoutManager())
                    var position = 0
                    var surplus = 0
                    if (snapView != null && mAdapter.data.size != 0) {
                        position = recyclerView.getChildAdapterPosition(snapView)
                        surplus = position % mAdapter.data.size
                    }

                    Log.e("broadcast", "position: $position\t\t\t\tactualPosition: $surplus")
                    val item = mAdapter.data[surplus]
                    selectArticleItem = item
                    text_title.setText(item.getTitle())
                    val vid = selectArticleItem?.getVid()
                    Log.e("holder vid", vid.toString())
                    // A station with a vid gets its schedule refetched, and the button stays
                    // disabled and the strip empty until success runs.
                    if (!vid.isNullOrEmpty()) {
                        layout_jiemudan.setEnabled(false)
                        isLoaded = false
                        programAdapter.setNewData(ArrayList<ProgramListItem>())
                        liveProgramListInvoker.getLiveVideoProgramListByDays(selectArticleItem, 6, 0)
                    }
                    // The first idle state only shows the landing station; playback starts on
                    // later scrolls.
                    if (start) {
                        start = false
                        return
                    }
                    audioListAdapter.setNewData(item.getList())
                    // When nothing plays, the newly snapped station starts 500 ms later, after its
                    // URLs and cdnEncrypt are refreshed.
                    if (!isPlaying) {
                        pauseAudio()
                        text_title.postDelayed({
                            reviewUrl = getReviewUrl(selectArticleItem)
                            originalUrl = getUrl(selectArticleItem)
                            cdnEncrypt = getCdnConfigEncrypt(selectArticleItem)
                            playAudio(selectArticleItem)
                        }, 500)
                    }
                }
            }
        })
        // Tapping the station already selected opens it as a news item, with a CatalogItem built
        // from the matching entry of the component's raw "element" array. Any other station is
        // selected, centered and played like a snapped one.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            Log.e("broadcast", "position: $position")
            val item = adapter.getItem(position) as ArticleItem
            // Maps the adapter position to an element index; with 4 stations, position 41 gives 1.
            val surplus = position % mAdapter.data.size
            if (isPlaying)
                pauseAudio()
            if (selectArticleItem == item) {
                val element = componentItem?.orginDataObject?.optJSONArray("element")
                val jsonObject = element?.optJSONObject(surplus)
                val navCatalogModel = CatalogItem()
                navCatalogModel.setCatname(jsonObject?.optString("title", ""))
                navCatalogModel.setCatid(componentItem?.getNavigate_id().toString())
                navCatalogModel.setStyleOther(componentItem?.getStyle_other())
                NewsItemClickUtils.OpenItemNewsHandle(context, 10, item, navCatalogModel)
            } else {
                currentBroadcastPostion = position
                selectArticleItem = item
                text_title.setText(item.getTitle())
                horizontalBroadcastManager?.smoothScrollToPosition(recyclerView, RecyclerView.State(), position)
                audioListAdapter.setNewData(item.getList())
                val vid = selectArticleItem?.getVid()
                Log.e("holder vid", vid.toString())
                if (!vid.isNullOrEmpty()) {
                    layout_jiemudan.setEnabled(false)
                    isLoaded = false
                    programAdapter.setNewData(ArrayList<ProgramListItem>())
                    liveProgramListInvoker.getLiveVideoProgramListByDays(selectArticleItem, 6, 0)
                }
                if (!isPlaying) {
                    pauseAudio()
                    text_title.postDelayed({
                        playAudio(selectArticleItem)
                    }, 500)
                }
            }
        }
        // Opens a grid item through the component entry at the same grid position, after adding
        // the item id as catalogId and type 123; if the component or entry is missing, jsonObject
        // stays null and is passed as it is.
        audioListAdapter.setOnItemClickListener { adapter, view, position ->
            val audioListItem = adapter.getItem(position) as AudioListItem
            if (isPlaying)
                pauseAudio()
            var jsonObject: JSONObject? = null
            try {
                val element = componentItem!!.orginDataObject.optJSONArray("element")
                jsonObject = element.optJSONObject(position)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            jsonObject?.put("catalogId", audioListItem.getId())
            jsonObject?.put("type", 123)
            ComponentClickUtils.OpenItemComponent(context, componentItem, jsonObject)
        }
        recyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            }

        })
    }

    private var currentBroadcastPostion = 0

    /**
     * Loads only once, because after a non-empty list is shown isLoadData blocks later calls. The
     * item is stored before the empty check, so repeating the same empty component stops at the
     * identity check.
     */
    fun setViewHolderData(componentItem: ComponentItem) {
        if (isLoadData) return
        if (this.componentItem === componentItem) return
        this.componentItem = componentItem
        val data: List<ArticleItem> = JSON.parseArray(componentItem.getElement(), ArticleItem::class.java)
                ?: ArrayList()
        if (data.isEmpty()) return
        mAdapter.setNewData(data)
        // Starts ten rounds into the position range: with 4 stations the carousel opens at
        // position 40, which is station 0 modulo 4, leaving room to scroll left.
        recyclerView.scrollToPosition(data.size * 10)
        // Runs 200 ms after the jump above and moves to the playing station when ReadNewsObject
        // reports one of these articles as playing; for example, the third of 4 stations gives
        // position 42.
        recyclerView.postDelayed({
            currentBroadcastPostion = data.size * 10
            val articleItem = ReadNewsObject.getInstance(context).getArticle()
            var hasIndex = false
            if (articleItem != null) {
                if (ReadNewsObject.getInstance(context).isPlaying()) {
                    // Start on the article that is currently playing, if it belongs to this component
                    for (i in data.indices) {
                        if (articleItem == data[i]) {
                            hasIndex = true
                            currentBroadcastPostion = i + data.size * 10
                            break
                        }
                    }
                }
            }

            recyclerView.smoothScrollToPosition(currentBroadcastPostion)

            selectArticleItem = mAdapter.getItem(currentBroadcastPostion)
            text_title.setText(selectArticleItem?.getTitle())
            Log.d("APPTAG", "$currentBroadcastPostion  title:" + selectArticleItem?.getTitle())
            audioListAdapter.setNewData(selectArticleItem?.getList())
            // Caches the URLs and cdnEncrypt of the starting station for later playback requests.
            reviewUrl = getReviewUrl(selectArticleItem)
            originalUrl = getUrl(selectArticleItem)
            cdnEncrypt = getCdnConfigEncrypt(selectArticleItem)
            // When the playing article was found, the icon shows it as playing without starting a
            // new stream, and the live label is filled 500 ms later if the strip has a row at
            // playPos.
            if (hasIndex) {
                isPlaying = true
                img_kaiguan.setImageResource(R.drawable.icon_audio_live_playing)
                programRecycler.postDelayed({
                    if (programAdapter.getData() != null && programAdapter.getData().size > playPos) {
                        text_desc.text = "正在直播：" + programAdapter.getData().get(playPos).getName()
                    }
                }, 500)
            }
        }, 200)
        isLoadData = true
    }

    override fun onEasyFloatClose() {
        if (context == null) return
    }

    /**
     * Mirrors the floating player's state in isPlaying and the toggle icon.
     */
    override fun onEasyFloatShow(isPlay: Boolean) {
        if (isPlay) {
            isPlaying = true
            img_kaiguan.setImageResource(R.drawable.icon_audio_live_playing)
        } else {
            isPlaying = false
            img_kaiguan.setImageResource(R.drawable.play_zujian)
        }
    }

    override fun audioComplete(intent: Intent?) {}
    override fun seekComplete() {}
    override fun updateCurrentTime(intent: Intent?) {}
    override fun fault(data: Any?) {}
    /**
     * Ignores its argument, flips isPlaying and sends Action 2 when it was playing or Action 3
     * when it was not; the icon is left unchanged here.
     */
    override fun togglePauseAudio(intent: Intent?) {
        val intent = Intent()
        intent.setClass(context, AudioLivePlayService::class.java)
        if (isPlaying) {
            isPlaying = false
            intent.putExtra("Action", 2)
        } else {
            isPlaying = true
            intent.putExtra("Action", 3)
        }
        context.startService(intent)
    }

    /**
     * Ignores null data or a null day list. Otherwise it copies the days into programList for the
     * dialog, picks today's day, fills the strip with it and sets playPos to the live row.
     */
    override fun success(data: LiveProgramListReciver?) {
        if (data != null && data.programListItems != null) {
            val programItems = data.programListItems
            programList.clear()
            programList.addAll(programItems)
            if (programItems.isNotEmpty()) {
                var i = 0
                while (i < programItems.size) {
                    // Stops at the first day whose date is today in that format; if none matches,
                    // leftPos keeps its earlier value.
                    if (TimeUtils.isToday(programItems[i].getDate(), TimeUtils.YYYYMMDD_2_FORMAT)) {
                        leftPos = i
                        break
                    }
                    i++
                }
                // When today lies after index 0, both lists are reversed in place together and
                // index 0 is shown, so the dialog's indices match the strip; with 7 days and today
                // at index 6, today moves to index 0.
                if (leftPos > 0) {
                    programItems.reverse()
                    programList.reverse()
                    leftPos = 0
                }
                // 装载数据
                val programs = programItems[leftPos].programList
                programAdapter.setNewData(programItems[leftPos].programList)
                playPos = 0
                // There is no break, so the last LIVE row wins; with none, playPos stays 0 and the
                // strip is not scrolled.
                for (i in programs.indices) {
                    if (ProgramListItem.getItemState(programs[i]) == ProgramListItem.GuideItemState.LIVE) {
                        programRecycler.scrollToPosition(i)
                        playPos = i
                    }
                }
            }
            // Re-enables the schedule button even for an empty list, but the play toggle stays
            // blocked unless at least one day arrived.
            layout_jiemudan.setEnabled(true)
            isLoaded = programItems.isNotEmpty()
        }
    }

    /**
     * Must be called when the holder is dropped; it undoes the three registrations from the
     * constructor.
     */
    override fun destroy() {
        ReadNewsObject.getInstance(context).removeCloseListener(this)
        ReadNewsObject.getInstance(context).removeShowListener(this)
        EventBus.getDefault().unregister(this)
    }

    /**
     * A successful state with a non-empty data.url stores replayUrl, sends Action 5 to the service
     * and then plays the URL through startPlay. A successful state without a URL shows an error
     * toast, and an unsuccessful state does nothing.
     */
    inner class LivePlayBackUrlReceiver : DataInvokeCallBack<BaseMessageReciver> {
        override fun success(data: BaseMessageReciver?) {
            if (data != null && data.state) {
                val dataObject = data.orginData.optJSONObject("data")
                if (dataObject != null && !TextUtils.isEmpty(dataObject.optString("url"))) {
                    replayUrl = dataObject.optString("url")
                    var intent = Intent()
                    intent.putExtra("Action", 5)
                    intent.setClass(context, AudioLivePlayService::class.java)
                    context.startService(intent)
                    startPlay(replayUrl, selectArticleItem, true)
                } else {
                    ToastUtil.show(context, R.string.getplaybackurlerror)
                }
            }
        }

        override fun fault(data: Any?) {}
    }

}
