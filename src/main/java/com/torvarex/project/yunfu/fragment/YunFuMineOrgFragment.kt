package com.torvarex.project.yunfu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvarex.project.yunfu.model.OrgMember
import com.torvarex.project.yunfu.net.MemberViewModel

/** The organisation's members, by name. */
class YunFuMineOrgFragment : Fragment() {
    private val viewModel by lazy { ViewModelProviders.of(this).get(MemberViewModel::class.java) }
    private var members: List<OrgMember> = listOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = members.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(48, 36, 48, 36) }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = members[position].name
            }
        }
        viewModel.memberListObserver.observe(viewLifecycleOwner) {
            members = it?.data?.meta ?: listOf()
            list.adapter!!.notifyDataSetChanged()
        }
        viewModel.queryMemberList(1, 20)
        return list
    }
}
