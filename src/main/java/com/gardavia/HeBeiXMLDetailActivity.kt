package com.gardavia

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.gardavia.bean.ListData
import com.gardavia.bean.PageList
import com.gardavia.socket.mod.MSG_Comment
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * An article's live room: tabs (comments, the live feed, recommendations) over a pager. It opens on
 * the live feed; reselecting that tab flips the feed's order. The room's pushes arrive over a WebSocket
 * (the setting server.socket.url, then live/<article id>) as {"type", "data"} and go to the tabs.
 */
class HeBeiXMLDetailActivity : AppCompatActivity() {
    private var up = false
    var articleItem: ArticleItem? = null
    val pages = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hebei_xml_detail)
        articleItem = intent.getParcelableExtra("data")
        val item = articleItem ?: ArticleItem()
        findViewById<TextView>(R.id.hebei_live_title).text = item.title
        pages.add(HeBeiCommentFragment().apply {
            arguments = Bundle().apply {
                putString("ARTICLE_ID", item.id.toString())
                putInt("catalogID", item.catalogId)
                // 0 mutes the room; an item that doesn't say takes comments
                putInt("CommentFlag", item.isComment?.toIntOrNull() ?: 1)
            }
        })
        pages.add(HeBeiLiveFragment().apply {
            arguments = Bundle().apply { putLong("aid", item.id); putString("order", "desc") }
        })
        pages.add(HeBeiRecommedFragment().apply {
            arguments = Bundle().apply { putString("articleItemID", item.id.toString()); putInt("catalogID", item.catalogId) }
        })
        val titles = resources.getStringArray(R.array.hebei_live_tabs)
        val pager = findViewById<ViewPager>(R.id.xmFooterNorPager)
        @Suppress("DEPRECATION")
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount() = pages.size
            override fun getItem(position: Int) = pages[position]
        }
        pager.offscreenPageLimit = 2
        val tabs = findViewById<XTabLayout>(R.id.hebei_live_tabs)
        for (title in titles) {
            val tab = tabs.newTab().setCustomView(LayoutInflater.from(this).inflate(R.layout.hebei_xml_detail_tab, tabs, false))
            tab.customView!!.findViewById<TextView>(R.id.ttvv).text = title
            tabs.addTab(tab)
        }
        val mainColor = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getMainColor()
        val grey = { res: Int -> ContextCompat.getDrawable(this, res) }
        val lit = { res: Int -> Utility.tintDrawable(mainColor, ContextCompat.getDrawable(this, res)!!.mutate()) }
        tabs.addOnTabSelectedListener(TabStyleListener(mainColor, this, grey(R.drawable.hebei_sort_up),
            lit(R.drawable.hebei_sort_down), grey(R.drawable.hebei_sort_down), lit(R.drawable.hebei_sort_up)))
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabs.getTabAt(position)?.takeIf { !it.isSelected }?.select()
            }
        })
        tabs.getTabAt(1)!!.select()
        val socketUrl = System.getProperty("server.socket.url") ?: getString(R.string.server_socket_url)
        socket = OkHttpClient().newWebSocket(Request.Builder().url(socketUrl + "live/" + item.id).build(),
            object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) {
                    runOnUiThread { if (!isDestroyed) onPush(JsonParser.parseString(text).asJsonObject) }
                }
            })
    }

    private var socket: WebSocket? = null

    /**
     * One push: "live" a feed row (PageList; status 0 deletes it), "comment" a comment (MSG_Comment),
     * "forbidden" 1/0 mutes or frees the viewer named by "userid", "commentFlag" 0/1 the whole room.
     */
    private fun onPush(message: JsonObject) {
        val data = message.get("data")
        val comments = (pages[0] as HeBeiCommentFragment).takeIf { it.view != null }
        when (message.get("type").asString) {
            "live" -> (pages[1] as HeBeiLiveFragment).takeIf { it.view != null }
                ?.onMessageFresh(Gson().fromJson(data, PageList::class.java))
            "comment" -> comments?.setComment(Gson().fromJson(data, MSG_Comment::class.java))
            "forbidden" -> if (message.get("userid")?.asString == UserInfo.getUserInfo(this).userid) comments?.disCommont(data.asInt)
            "commentFlag" -> comments?.setCommentFalg(data.asInt)
        }
    }

    /** The room's article as the comment reports tell it. */
    val articleData: ListData?
        get() = articleItem?.let { item ->
            ListData().apply {
                liveSourceId = item.referTargetLong
                articleId = item.id
                authorId = item.author
                title = item.title
                type = item.type
                userNick = UserInfo.getUserInfo(this@HeBeiXMLDetailActivity).nickname
            }
        }

    /** Whether the room's marks over the comments may show (false while the comment box is open). */
    var redVisible = true
        private set

    fun setRedVisiable(visible: Boolean) {
        redVisible = visible
    }

    override fun onDestroy() {
        socket?.close(1000, null)
        super.onDestroy()
    }

    fun isUp(): Boolean = up

    fun setUp(up: Boolean) {
        this.up = up
    }

    /** Reloads the live feed in the order the sort arrows now show. */
    fun changeOrder() {
        (pages[1] as HeBeiLiveFragment).fresh(articleItem?.id ?: 0, if (up) "asc" else "desc")
    }
}
