/*
 * Shows the signed-in user's organisations as a plain RecyclerView of padded TextViews, one
 * org_name per row. onCreateView builds the list with an inline adapter that reads the orgs field,
 * then asks the YunFuTong API for the current user's list. A successful answer's data.meta
 * replaces orgs and the adapter redraws. A failure is only logged and leaves the list empty.
 */
package com.torvarex.project.yunfu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.LogUtil
import com.fenralia.app.user.utils.RxUtils
import com.torvarex.project.yunfu.model.MineOrgListResult
import com.torvarex.project.yunfu.model.OrgItem

/** The signed-in user's organisations, by name. */
class YunFuMineOrgFragment : Fragment() {
    /**
     * Starts empty, so the adapter reports zero rows until the answer arrives; the answer replaces
     * the whole list.
     */
    private var orgs: List<OrgItem> = listOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = orgs.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(48, 36, 48, 36) }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = orgs[position].org_name
            }
        }
        // A missing user id is sent as an empty string rather than skipping the request; the raw
        // answer is parsed into MineOrgListResult before the schedulers transformer is applied.
        DataInvokeUtil.getYunFuTongApi().getMineOrgList(UserInfo.getUserInfo(context).userid ?: "")
            .compose(TransUtils.fastJSonTransform(MineOrgListResult::class.java))
            .compose(RxUtils.schedulersTransformer())
            .subscribe({
                // Swaps the whole list and refreshes every row, because the new list may differ in
                // both length and content.
                orgs = it.data.meta
                list.adapter!!.notifyDataSetChanged()
            }, { LogUtil.logw("YunFuMineOrgFragment", it.message.toString()) })
        return list
    }
}
