/*
 * Lists a user's short-video works in a RecyclerView and lets them be picked or played. Each bound
 * row shows the cover, title and duration, a review-status label when type is 2, and an optional
 * catalog tag. When checkboxes are shown, ticking a row adds its position to selectedPositions and
 * its item to selectMetas, and the listener is told each time. Otherwise a tap turns every loaded
 * item into an ArticleItem and opens the player at that row. Load data through setMetas or
 * addMetas so the list is refreshed.
 */
package com.fenralia.app.appfactory.activity.smallvideo

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.dp2px
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.fragment.ugc.detail.CatalogMod
import com.fenralia.app.newsmodule.fragment.ugc.detail.LiteAvDetailActivity
import com.fenralia.app.newsmodule.fragment.ugc.detail.LiteAvStartMod
import com.fenralia.app.user.model.UserInfo

class MyWorksListAdapter(var context: Context, var type: Int) : RecyclerView.Adapter<MyWorksListAdapter.WorksItemHolder>() {

    /**
     * Paging value passed to the player when a row is opened; it starts at 1 and is never changed
     * in this adapter.
     */
    var pageIndex = 1

    /**
     * Backing list for every row; setMetas replaces it and addMetas appends to it.
     */
    var metas = ArrayList<MyVideoWorkData>()
    /**
     * 选中的作品信息
     */
    var selectMetas = ArrayList<MyVideoWorkData>()
    /**
     * 选中的作品位置
     */
    val selectedPositions = ArrayList<Int>()
    /**
     * Set only through showCheckBox(), which also redraws every row.
     */
    private var showCheckBox = false
    private var callBack: SelectedListener? = null

    class WorksItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: CornerBlurView = itemView.findViewById(R.id.logo)
        var title: TextView = itemView.findViewById(R.id.title)
        var tv_label: TextView = itemView.findViewById(R.id.tv_label_review)
        var tvTime: TextView = itemView.findViewById(R.id.tvNewsTip)
        var ll_labels: LinearLayout = itemView.findViewById(R.id.ll_labels)
        var cb: CheckBox = itemView.findViewById(R.id.cb)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorksItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_small_video, null)
        return WorksItemHolder(view)
    }

    override fun onBindViewHolder(holder: WorksItemHolder, position: Int) {
        // The data is captured here, so the checkbox listener below adds or removes this exact
        // object from selectMetas.
        val data = metas[position]
        holder.image.load(data.tipImage, true)
        holder.title.text = data.title
        holder.tvTime.text = data.duration
        val defaultStyle = ContextCompat.getDrawable(context, R.drawable.bg_works_state_review)
        // Only statuses 1, 4 and 5 set a tip, and each tints the shared background. Any other
        // status leaves the tip empty, so the label is hidden.
        var reviewTip = ""
        var style = defaultStyle
        when (data.status) {
            1 -> {
                reviewTip = "审核中，请耐心等候"
                //审核中黄色
                style = Utility.tintDrawable(Color.parseColor("#FFF0AF2C"), defaultStyle)
            }
            4 -> {
                reviewTip = "审核通过，请等待后台发布"
                //审核通过 绿色
                style = Utility.tintDrawable(Color.parseColor("#FF78D34B"), defaultStyle)

            }
            5 -> {
                reviewTip = "审核未通过，请重新上传"
                //审核失败 红色
                style = Utility.tintDrawable(Color.parseColor("#FFDE5556"), defaultStyle)
            }
        }
        // The review label appears only in type 2 lists, and only when the status matched above.
        if (type == 2) {
            if (reviewTip.isNotEmpty()) {
                holder.tv_label.visibility = View.VISIBLE
                holder.tv_label.text = reviewTip
                holder.tv_label.background = style
            } else {
                holder.tv_label.visibility = View.GONE
            }
        } else {
            holder.tv_label.visibility = View.GONE
        }

        // Rows are recycled, so tags from an earlier bind must be cleared or they would pile up.
        holder.ll_labels.removeAllViews()
        //作品典藏标签

        if (data.catalogName.isNotEmpty()) {
            val tv = TextView(context)
            tv.text = "#" + data.catalogName
            tv.setBackgroundResource(R.drawable.bg_label)
            tv.setTextColor(ContextCompat.getColor(context, R.color.style_blue))
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The !! throws if dp2px returns null.
            lp.rightMargin = dp2px(context, 7)!!
            tv.layoutParams = lp
            holder.ll_labels.addView(tv)
        }

        if (showCheckBox) {
            holder.cb.visibility = View.VISIBLE
        } else {
            holder.cb.visibility = View.GONE
        }
        val cb = holder.cb
        // The tag keeps the position from bind time. The listener checks membership by the tag but
        // adds or removes the holder's position as it is at the moment of the click.
        cb.tag = holder.adapterPosition
        cb.isChecked = selectedPositions.contains(holder.adapterPosition)
        // A new listener replaces the old one on every bind. Kotlin's remove on a list of Int
        // removes by value, not by index.
        cb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                //选中了 加入到位置列表中
                if (!selectedPositions.contains(cb.tag as Int)) {
                    selectedPositions.add(holder.adapterPosition)
                    selectMetas.add(data)
                }
            } else {
                //非选中 移除列表中的位置
                if (selectedPositions.contains(cb.tag as Int)) {
                    selectedPositions.remove(holder.adapterPosition)
                    selectMetas.remove(data)
                }
            }
            // The listener gets the live list, not a copy.
            callBack?.haveSelected(selectedPositions)
        }

        holder.itemView.setOnClickListener {
            // In selection mode a tap on the row only toggles the checkbox, which runs the
            // listener above.
            if (cb.visibility == View.VISIBLE) {
                cb.isChecked = !cb.isChecked
            } else {
                //联动播放

                var articleItemList = ArrayList<ArticleItem>()

                var linkageParam: String
                // The filter sent to the player depends on type: "2" for type 1, otherwise the
                // three review statuses labelled above.
                if (type == 1) {
                    linkageParam = "2"
                } else {
                    //审核中、通过和失败
                    linkageParam = "1,4,5"
                }

                // Every loaded item is converted, so position can serve as the player's start
                // index into the same order.
                for (item in metas) {
                    val vo = ArticleItem()
                    vo.id = item.id
                    vo.title = item.title
                    vo.logo = item.logo
                    vo.author = item.author
                    vo.duration = item.duration
                    vo.location = item.location
                    vo.tipImage = item.tipImage
                    vo.catalogName = item.catalogName
                    vo.favorCount_format = item.favorCount_format.toString()
                    vo.tipVideoAdress = item.tipVideoAdress

                    articleItemList.add(vo)
                }

                // The current user's id and the status filter go into CatalogMod for the player.
                val startMod = LiteAvStartMod(
                        articleItemList, position, pageIndex, 0, null,
                        CatalogMod(null, UserInfo.getUserInfo(context).userid, linkageParam)
                )

                LiteAvDetailActivity.startActivity(context, startMod)
            }

        }
    }

    fun showCheckBox(flag: Boolean) {
        showCheckBox = flag
        notifyDataSetChanged()
    }

    /**
     * Returns the live selection list, so later ticks show up in what the caller holds.
     */
    fun getSelectedWorks(): List<MyVideoWorkData> {
        return selectMetas
    }

    /**
     * Reuses addMetas so clearing and refilling cause a single notifyDataSetChanged; the
     * selections are left as they are.
     */
    fun setMetas(newsMetas: List<MyVideoWorkData>) {
        this.metas.clear()
        addMetas(newsMetas)
    }

    fun addMetas(newsMetas: List<MyVideoWorkData>) {
        this.metas.addAll(newsMetas)
        notifyDataSetChanged()
    }

    fun setSelectCallBack(callBack: SelectedListener?) {
        this.callBack = callBack
    }

    override fun getItemCount(): Int {
        return metas.size
    }

    /**
     * Called after every checkbox change with the list of selected positions.
     */
    interface SelectedListener {
        fun haveSelected(select: ArrayList<Int>)
    }
}
