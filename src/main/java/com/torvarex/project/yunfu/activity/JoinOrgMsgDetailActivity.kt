/*
 * Shows one organization message in detail and lets the user agree to or refuse it while it is
 * pending. onCreate reads the message from the intent and builds the detail view from one of two
 * view stubs, chosen by msgType. It then sets the bottom buttons from userStatus, asks for the
 * operation log and marks the message read. Each network answer arrives through a MemberViewModel
 * observer. On a successful read or apply, the observer puts the updated message into the activity
 * result, so the caller that started this screen with request code 20 can refresh. The single msg
 * object is shared and changed by the click listeners, the observers and updateBottomUI.
 */
package com.torvarex.project.yunfu.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.torvarex.project.yunfu.adapter.OrgMsgApplyResultHolder
import com.torvarex.project.yunfu.adapter.OrgMsgInvalidateTypeHolder
import com.torvarex.project.yunfu.adapter.OrgMsgItemHolder
import com.torvarex.project.yunfu.model.OrgMsgListItem
import com.torvarex.project.yunfu.model.OrgMsgOperationListResult
import com.torvarex.project.yunfu.net.MemberViewModel
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.databinding.YunfuActivityOrgInvalidateBinding
import com.fenralia.app.newsmodule.databinding.YunfuAdapterOrgmsgItemBinding
import com.fenralia.app.newsmodule.databinding.YunfuOrgmsgJoinorgNormalmsgBinding
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.user.model.UserInfo

class JoinOrgMsgDetailActivity : YunfuBaseBackActivity() {
    companion object {
        /**
         * Starts the screen for a result with request code 20 and passes msg as a Parcelable under
         * the ACTION_ATTACH_DATA key, which onCreate reads back.
         */
        fun startActivity(context: FragmentActivity, msg: OrgMsgListItem) {
            val intent = Intent(context, JoinOrgMsgDetailActivity::class.java)
            intent.putExtra(Intent.ACTION_ATTACH_DATA, msg)
            context.startActivityForResult(intent, 20)
        }
    }

    /**
     * The view model is created on first use and scoped to this activity, so the observers set up
     * in onCreate and in createUI share one instance.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this).get(MemberViewModel::class.java)
    }

    lateinit var agreeLayoutBind: YunfuActivityOrgInvalidateBinding

    var orgJoinMsgBind: YunfuAdapterOrgmsgItemBinding? = null

    var normalMsgBinding: YunfuOrgmsgJoinorgNormalmsgBinding? = null

    /**
     * Points at whichever of the two holders createUI built, and stays null until a stub has
     * inflated; the holder?. calls do nothing while it is null.
     */
    var holder: OrgMsgItemHolder? = null
    var normalMsgHolder: OrgMsgApplyResultHolder? = null
    var invalidateHolder: OrgMsgInvalidateTypeHolder? = null

    override fun getLayoutResID(): Int = R.layout.yunfu_activity_org_invalidate

    override fun getView(): View {
        // createUI and updateBottomUI read agreeLayoutBind, and a lateinit property throws if it
        // is read before this assignment.
        agreeLayoutBind = YunfuActivityOrgInvalidateBinding.inflate(layoutInflater)
        return agreeLayoutBind.root
    }

    lateinit var msg: OrgMsgListItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.yunfu_orgmsg_detail)
        // The !! turns a missing extra into a crash; startActivity above always supplies it.
        msg = intent.getParcelableExtra<OrgMsgListItem>(Intent.ACTION_ATTACH_DATA)!!
        // The flag is cleared locally right away, while the server is told later through
        // readOrgMsg.
        msg.waitRead = false

        createUI(msg)
        updateBottomUI(msg)

        // This runs after createUI, so holder is already set if the stub inflated synchronously
        // there.
        holder?.setData(msg)

        /**
         * 消息操作日志观察者
         */
        viewModel.orgMsgLogObserver.observe(this) {
            updateLog(it)
        }

        viewModel.getOrgMsgLog(msg.id)

        /**
         * 标记消息已读观察者
         */
        viewModel.orgReadMsgObserver.observe(this) {
            // The result intent is set only on success, so a failed read leaves the caller without
            // updated data.
            if (it.state) {
                val intent = Intent()
                msg.waitRead = false
                updateBottomUI(msg)
                intent.putExtra(Intent.ACTION_ATTACH_DATA, msg)
                setResult(Activity.RESULT_OK, intent)
            }
        }

        //标记为已读
        val uid = UserInfo.getUserInfo(this).userid
        viewModel.readOrgMsg(uid, msg.id)
    }

    /**
     * 更新日志
     */
    private fun updateLog(result: OrgMsgOperationListResult) {
        // The log is drawn only when the request succeeded and meta has entries; otherwise the
        // holder keeps what setData drew.
        if (result.state) {
            if (!result.data.meta.isNullOrEmpty()) {
                holder?.setMsgLog(msg, result.data.meta)
            }
        }
    }

    /**
     * 根据消息类型显示
     */
    private fun createUI(msg: OrgMsgListItem) {
        // A msgType of 1 uses the normalMsgInfo stub with OrgMsgApplyResultHolder. Any other value
        // uses adminMsgInfo with OrgMsgInvalidateTypeHolder and hides that layout's own agree
        // view.
        if (msg.msgType != 1) {
            // The listener is registered before inflate is called, so it fires for the inflation
            // below and binds the views.
            agreeLayoutBind.adminMsgInfo.setOnInflateListener { stub, inflated ->
                orgJoinMsgBind = DataBindingUtil.bind(inflated)
                orgJoinMsgBind?.let {
                    invalidateHolder = OrgMsgInvalidateTypeHolder(it.root, it)
                    holder = invalidateHolder
                    it.agree.visibility = GONE
                }
            }
            // A ViewStub can be inflated only once, so the isInflated check guards against a
            // second inflate.
            if (!agreeLayoutBind.adminMsgInfo.isInflated) {
                agreeLayoutBind.adminMsgInfo?.viewStub?.inflate()
            }
        } else {
            agreeLayoutBind.normalMsgInfo.setOnInflateListener { stub, inflated ->
                normalMsgBinding = DataBindingUtil.bind(inflated)
                normalMsgBinding?.let {
                    normalMsgHolder = OrgMsgApplyResultHolder(it.root, it)
                    holder = normalMsgHolder
                }
            }
            if (!agreeLayoutBind.normalMsgInfo.isInflated) {
                agreeLayoutBind.normalMsgInfo?.viewStub?.inflate()
            }
        }

        // This handles both agree and refuse. userStatus was already changed in the click
        // listener, so on success the redraw shows the final label and returns the message to the
        // caller; a failure sets it back.
        viewModel.orgApplyObserver.observe(this) {
            if (it.state) {
                val intent = Intent()
                msg.waitRead = false
                updateBottomUI(msg)
                intent.putExtra(Intent.ACTION_ATTACH_DATA, msg)
                setResult(Activity.RESULT_OK, intent)
            } else {
                // Back to pending, as the buttons still show it and the result intent holds msg.
                msg.userStatus = "3"
                ToastUtil.show(this@JoinOrgMsgDetailActivity, "操作失败")
            }
        }
    }

    /**
     * 根据不同状态,显示不同的选项布局
     */
    private fun updateBottomUI(msg: OrgMsgListItem) {

        // For types other than 1, all three views are hidden first, but the when below can still
        // show them. For example, msgType 2 with userStatus "3" shows refuse and agree again.
        if (msg.msgType != 1) {
            agreeLayoutBind.hadAgree.visibility = GONE
            agreeLayoutBind.refuse.visibility = GONE
            agreeLayoutBind.agree.visibility = GONE
        }

        // Any userStatus other than "1", "2" or "3" leaves the views as they were set before. For
        // example, "1" shows hadAgree with the yunfu_hadagree text.
        when (msg.userStatus) {
            "1" -> {
                agreeLayoutBind.hadAgree.visibility = VISIBLE
                agreeLayoutBind.hadAgree.setText(R.string.yunfu_hadagree)
                agreeLayoutBind.refuse.visibility = GONE
                agreeLayoutBind.agree.visibility = GONE
            }
            "2" -> {
                agreeLayoutBind.hadAgree.visibility = VISIBLE
                agreeLayoutBind.hadAgree.setText(R.string.yunfu_refuse)
                agreeLayoutBind.refuse.visibility = GONE
                agreeLayoutBind.agree.visibility = GONE
            }
            "3" -> {
                agreeLayoutBind.hadAgree.visibility = GONE
                agreeLayoutBind.refuse.visibility = VISIBLE
                agreeLayoutBind.agree.visibility = VISIBLE

                // These listeners are replaced each time the status is "3". They change userStatus
                // before the request is sent, and the apply observer resets it to "3" on failure.
                agreeLayoutBind.refuse.setOnClickListener {
                    msg.userStatus = "2"
                    //审批拒绝
                    val uid = UserInfo.getUserInfo(this).userid
                    // The "2" passed here matches the "2" just stored in userStatus, so a
                    // successful reply redraws the refused label.
                    viewModel.operationOrgApply(uid, "2", msg.id)
                }
                agreeLayoutBind.agree.setOnClickListener {
                    msg.userStatus = "1"
                    //审批通过
                    val uid = UserInfo.getUserInfo(this).userid
                    viewModel.operationOrgApply(uid, "1", msg.id)
                }
            }
        }
    }
}
