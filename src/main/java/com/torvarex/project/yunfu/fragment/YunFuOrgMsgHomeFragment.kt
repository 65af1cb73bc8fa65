/*
 * Lists the signed-in user's organisation messages through MemberViewModel. onCreateView builds
 * the list and observes orgMsgListObserver. Each onResume asks the view model for page 1 with 20
 * messages, so the list is fetched again whenever the fragment returns to the front. Each answer's
 * data.meta replaces msgs and redraws all rows. Rows reuse the orgmsg item layout with its agree
 * button hidden, and a tap opens JoinOrgMsgDetailActivity with that row's message.
 */
package com.torvarex.project.yunfu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.databinding.YunfuAdapterOrgmsgItemBinding
import com.fenralia.app.user.model.UserInfo
import com.torvarex.project.yunfu.activity.JoinOrgMsgDetailActivity
import com.torvarex.project.yunfu.adapter.OrgMsgInvalidateTypeHolder
import com.torvarex.project.yunfu.model.OrgMsgListItem
import com.torvarex.project.yunfu.net.MemberViewModel

/** The signed-in user's organisation messages, newest first; a tap opens the message. Reloaded on every return. */
class YunFuOrgMsgHomeFragment : Fragment() {
    /**
     * Created on first use and scoped to this fragment, so the same view model serves every view
     * the fragment creates.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(MemberViewModel::class.java) }
    private var msgs: List<OrgMsgListItem> = listOf()
    private lateinit var list: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = object : RecyclerView.Adapter<OrgMsgInvalidateTypeHolder>() {
            override fun getItemCount() = msgs.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrgMsgInvalidateTypeHolder {
                val bind = DataBindingUtil.bind<YunfuAdapterOrgmsgItemBinding>(
                    LayoutInflater.from(parent.context).inflate(R.layout.yunfu_adapter_orgmsg_item, parent, false))!!
                // Hidden once when the cell is inflated, so rebinding never has to touch it.
                bind.agree.visibility = View.GONE
                return OrgMsgInvalidateTypeHolder(bind.root, bind)
            }

            override fun onBindViewHolder(holder: OrgMsgInvalidateTypeHolder, position: Int) {
                holder.setData(msgs[position])
                holder.itemView.setOnClickListener {
                    // Reads the holder's adapter position when the tap happens instead of
                    // capturing position at bind time.
                    JoinOrgMsgDetailActivity.startActivity(requireActivity(), msgs[holder.adapterPosition])
                }
            }
        }
        // Observing with viewLifecycleOwner ties the observer to this view, so a re-created view
        // registers a fresh observer and the old one ends with its view.
        viewModel.orgMsgListObserver.observe(viewLifecycleOwner) {
            msgs = it.data.meta
            list.adapter!!.notifyDataSetChanged()
        }
        return list
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so the initial load also comes from here; an
        // absent user id becomes an empty string.
        viewModel.getOrgMsgList(UserInfo.getUserInfo(context).userid ?: "", 1, 20)
    }
}
