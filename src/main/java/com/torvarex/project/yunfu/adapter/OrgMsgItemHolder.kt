package com.torvarex.project.yunfu.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.databinding.YunfuAdapterOrgmsgItemBinding
import com.fenralia.app.newsmodule.databinding.YunfuOrgmsgJoinorgNormalmsgBinding
import com.torvarex.project.yunfu.model.OrgMsgListItem
import com.torvarex.project.yunfu.model.OrgMsgLog

/** Shows an organisation message and, on its detail, the operation log. */
abstract class OrgMsgItemHolder(view: View, private val title: TextView, private val content: TextView,
                                private val log: LinearLayout) : RecyclerView.ViewHolder(view) {

    fun setData(msg: OrgMsgListItem) {
        title.text = msg.title
        content.text = msg.content
    }

    fun setMsgLog(msg: OrgMsgListItem, meta: List<OrgMsgLog>?) {
        log.removeAllViews()
        meta?.forEach { log.addView(TextView(log.context).apply { text = "${it.time}  ${it.content}" }) }
    }
}

/** An application to join an organisation, for its administrator. */
class OrgMsgInvalidateTypeHolder(view: View, bind: YunfuAdapterOrgmsgItemBinding) :
    OrgMsgItemHolder(view, bind.msgTitle, bind.msgContent, bind.msgLog)

/** The result of the user's own application. */
class OrgMsgApplyResultHolder(view: View, bind: YunfuOrgmsgJoinorgNormalmsgBinding) :
    OrgMsgItemHolder(view, bind.msgTitle, bind.msgContent, bind.msgLog)
