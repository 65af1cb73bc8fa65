/*
 * Builds a drama player overlay in code: a video view with labels for the title, the picker, full
 * screen and replay, plus a next-episode image and a scrolling episode panel. setPlayerContainer
 * attaches all of these to a container. setVideosStr fills the panel from JSON, and a tap on a row
 * marks it and reports its index and episode through chooseCallback. setVideoData plays one
 * episode, and at its end replay appears only for the last episode when replay is allowed, before
 * the listener hears onComplete. Full screen swaps the container's height to MATCH_PARENT and back
 * to the saved height.
 */
package com.fenralia.app.newsmodule.fragment.videomonitor.vod

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.drama.DramaDetailActivity
import com.fenralia.app.newsmodule.fragment.baoliao.model.DramaDetailResponse.DramaDetailBean.SeriesDtoBean.ProgramListBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import standin.video.VideoOutput

/**
 * Plays a drama's episodes in a container: the episode's name, the picker button (选集) that opens
 * the episode list over the video, full screen, replay after the last video and the next episode's
 * picture. The video output is standin.video.VideoOutput, a stand-in; its end calls the listener.
 */
class TxPlayerUtil(private val activity: Activity, private val listener: DramaDetailActivity.OnTVCompleteListener) {
    val videoView = VideoOutput(activity)
    var isFull = false
    private var container: ViewGroup? = null
    /**
     * Holds the container's height from before full screen, so that exitFull can restore it.
     */
    private var normalHeight = 0
    /**
     * Each label's gravity is kept in its tag, and setPlayerContainer reads it back as the layout
     * gravity.
     */
    private val title = label("", Gravity.TOP or Gravity.START)
    val chooseBtn = label("选集", Gravity.BOTTOM or Gravity.END)
    val fullBtn = label("全屏", Gravity.BOTTOM or Gravity.START)
    val replayBtn = label("重播", Gravity.CENTER)
    val nextLogo = ImageView(activity)
    val picker = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    /**
     * The panel starts hidden. chooseBtn shows it, and setFullPlayMode hides it again.
     */
    val pickerPanel = ScrollView(activity).apply { setBackgroundColor(0xCC000000.toInt()); visibility = View.GONE; addView(picker) }
    private var videos: List<ProgramListBean> = emptyList()
    private var isSeries = false
    private var showReplay = true
    private var current: ProgramListBean? = null
    private var isLast = false
    private var chosen = 0
    private var chooseCallback: ((Int, ProgramListBean) -> Unit)? = null

    init {
        // Replay appears only when the finished episode was marked last and setIsShowReplay left
        // showReplay true. The listener is told in every case.
        videoView.setOnCompletionListener {
            if (isLast && showReplay) replayBtn.visibility = View.VISIBLE
            listener.onComplete()
        }
        replayBtn.visibility = View.GONE
        // Replays current with its own isLast flag. If current is null, setVideoData stops the
        // video instead.
        replayBtn.setOnClickListener { setVideoData(current, isLast) }
        chooseBtn.setOnClickListener { pickerPanel.visibility = View.VISIBLE }
        fullBtn.setOnClickListener { if (isFull) exitFull() else setFullPlayMode() }
        nextLogo.visibility = View.GONE
    }

    private fun label(text: String, gravity: Int) = TextView(activity).apply {
        this.text = text
        setTextColor(Color.WHITE)
        setPadding(24, 16, 24, 16)
        // The tag must be an Int, because it is cast back to Int when the label is laid out.
        // Picker rows pass 0 here.
        tag = gravity
    }

    fun setPlayerContainer(container: ViewGroup?) {
        // A null container returns before anything is added. A view can have only one parent, so
        // this is meant to be called once per instance.
        this.container = container ?: return
        container.addView(videoView, FrameLayout.LayoutParams(-1, -1))
        // -2 is WRAP_CONTENT, placed at the gravity stored in each label's tag. The order of
        // addView is the stacking order, so the picker panel, added last, draws over everything.
        for (view in listOf(title, chooseBtn, fullBtn, replayBtn)) container.addView(view, FrameLayout.LayoutParams(-2, -2, view.tag as Int))
        container.addView(nextLogo, FrameLayout.LayoutParams(160, 90, Gravity.TOP or Gravity.END))
        container.addView(pickerPanel, FrameLayout.LayoutParams(-2, -1, Gravity.END))
    }

    /** Plays the episode; isLast says no episode follows it. */
    fun setVideoData(bean: ProgramListBean?, isLast: Boolean) {
        current = bean
        this.isLast = isLast
        replayBtn.visibility = View.GONE
        // The next-episode image is only hidden here. For a non-last episode it keeps whatever
        // setLoadNextLogo set.
        if (isLast) nextLogo.visibility = View.GONE
        title.text = bean?.name
        // An episode without a url stops playback rather than playing.
        if (bean?.url == null) videoView.stop() else videoView.play(bean.url)
    }

    /** The episode list of the picker, as JSON; a series shows numbers, a variety show names. */
    fun setVideosStr(json: String, isSeries: Boolean) {
        this.isSeries = isSeries
        // Gson parses a JSON array of ProgramListBean, and malformed JSON throws here before the
        // old rows are cleared.
        videos = Gson().fromJson(json, object : TypeToken<List<ProgramListBean>>() {}.type)
        chosen = 0
        picker.removeAllViews()
        // Each row captures its index. A tap marks that row and passes the index and program to
        // chooseCallback. A series row shows orderNumber inside its label, while other rows show
        // the name or an empty string.
        videos.forEachIndexed { index, program ->
            picker.addView(label(if (isSeries) "第${program.orderNumber}集" else program.name ?: "", 0).apply {
                setOnClickListener {
                    noticeChoosePos(index)
                    chooseCallback?.invoke(index, program)
                }
            })
        }
        // Marks the first row after a rebuild. With an empty list, no row is colored.
        noticeChoosePos(0)
    }

    fun setChooseCallback(callback: (Int, ProgramListBean) -> Unit) {
        chooseCallback = callback
    }

    /** Marks the episode now playing in the picker. */
    fun noticeChoosePos(pos: Int) {
        chosen = pos
        // Colors row pos #3385FF and every other row white. For example, pos 2 of 5 rows colors
        // only the third row. A pos outside the range leaves all rows white.
        for (i in 0 until picker.childCount) (picker.getChildAt(i) as TextView).setTextColor(if (i == pos) Color.parseColor("#3385FF") else Color.WHITE)
    }

    fun setChooseBtnVisibility(visibility: Int) {
        chooseBtn.visibility = visibility
    }

    fun setIsShowReplay(show: Boolean) {
        showReplay = show
    }

    /** Full screen playing the video, with the picker closed. */
    fun setFullPlayMode() {
        pickerPanel.visibility = View.GONE
        // Without a container or its layout params, this returns after closing the panel, and
        // isFull stays unchanged.
        val params = container?.layoutParams ?: return
        // The height is saved only when leaving normal mode. For example, a 600 px container
        // stores 600, and a second call while already full keeps 600.
        if (!isFull) normalHeight = params.height
        isFull = true
        fullBtn.text = "退出全屏"
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        // The params are assigned back so the container lays itself out with the new height.
        container?.layoutParams = params
    }

    /**
     * Clears isFull and hides the next-episode image even when there is no container to resize.
     */
    private fun exitFull() {
        isFull = false
        fullBtn.text = "全屏"
        nextLogo.visibility = View.GONE
        val params = container?.layoutParams ?: return
        params.height = normalHeight
        container?.layoutParams = params
    }

    /** The next episode's picture, shown in full screen. */
    fun setLoadNextLogo(url: String?) {
        nextLogo.load(url)
        // The image is loaded in every case but shown only in full screen. exitFull hides it
        // again.
        nextLogo.visibility = if (isFull) View.VISIBLE else View.GONE
    }

    fun pausePlay() = videoView.pause()

    fun resumePlay() = videoView.resume()

    fun onDestroy() = videoView.stop()
}
