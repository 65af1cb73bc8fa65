package com.fenralia.app.newsmodule.fragment.navlive

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.ProgramListItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import standin.video.VideoOutput
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * TV: the catalog's channels (its content items; url is the live stream), the days around today, a
 * player and the programme guide (NavigateLiveProgramFragment) of the chosen channel and day.
 */
class NavigateLiveFragment : HqyNavFragment(), DataInvokeCallBack<ArticleListData> {
    val channels = mutableListOf<ArticleItem>()
    var channel: ArticleItem? = null
    var date = day(0)
    var guidePrograms: MutableList<ProgramListItem> = mutableListOf()
    var player: VideoOutput? = null
    private var invoker: NewsListDataInvoker? = null

    override fun getLayoutResID() = R.layout.navigate_live

    override fun initView() {
        player = VideoOutput(findViewById<ViewGroup>(R.id.live_player))
        invoker = NewsListDataInvoker(this).also { it.getArticleListById(fragmentArguments?.getString("id"), 1, 20) }
    }

    override fun success(result: ArticleListData) {
        channels.clear()
        channels.addAll(result.articleList)
        val row = findViewById<LinearLayout>(R.id.live_channels)
        row.removeAllViews()
        channels.forEach { item -> row.addView(tab(item.title) { show(item, date) }) }
        val days = findViewById<LinearLayout>(R.id.live_days)
        days.removeAllViews()
        listOf("昨天" to -1, "今天" to 0, "明天" to 1).forEach { (name, offset) -> days.addView(tab(name) { show(channel!!, day(offset)) }) }
        channels.firstOrNull()?.let { show(it, date) }
    }

    override fun fault(error: Any?) {
    }

    private fun tab(name: String, click: () -> Unit) = TextView(requireContext()).apply {
        text = name
        setPadding(24, 16, 24, 16)
        setOnClickListener { click() }
    }

    private fun day(offset: Int): String {
        val calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset) }
        return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.time)
    }

    fun programFragment() = childFragmentManager.findFragmentById(R.id.live_programs) as NavigateLiveProgramFragment?

    /** The guide of the channel on the day: a new guide the first time, else updateDate. */
    fun show(item: ArticleItem, date: String) {
        val changeChannel = channel != item
        channel = item
        this.date = date
        val id = item.id.toString()
        val guide = programFragment()
        if (guide == null) {
            val first = NavigateLiveProgramFragment()
            first.arguments = bundleOf(NavigateLiveProgramFragment.VideoID to id, NavigateLiveProgramFragment.Date to date,
                NavigateLiveProgramFragment.Item to item, NavigateLiveProgramFragment.ContentID to id,
                NavigateLiveProgramFragment.ChannelName to item.title)
            childFragmentManager.beginTransaction().add(R.id.live_programs, first).commitNow()
        } else {
            guide.updateDate(item, id, date, changeChannel, id, item.title)
        }
    }

    /** The guide's days arrived: the first time, the live programme plays. */
    fun setPrograms(list: MutableList<ProgramListItem>) {
        guidePrograms = list
        programFragment()?.setPlay()
    }

    /** A tapped programme: live goes live, a past one plays its replay. */
    fun retryRequestPlayer(item: ProgramListItem) {
        if (ProgramListItem.getItemState(item) == ProgramListItem.GuideItemState.LIVE) onPlay(item)
        else player?.play("${channel?.url}?playbill_id=${item.id}", "回放 ${item.name}")
    }

    /** Plays the channel live (the programme on air), marked and scrolled to in the guide. */
    fun onPlay(item: ProgramListItem) {
        player?.play(channel?.url, "直播 ${channel?.title} ${item.name}")
        programFragment()?.freshAdapter(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        invoker?.destory()
    }
}
