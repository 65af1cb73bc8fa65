/*
 * Wraps the organization and member-message requests of the YunFu API so a screen can start a
 * request and read its outcome from a matching observable field. Each public method calls one API
 * endpoint, passes the response through a fastjson transform that parses it into a result class
 * and through the schedulers transformer, then subscribes and posts the outcome to its own field.
 * The fields are the only state. A caller observes a field, then calls the method that feeds it.
 */
package com.torvarex.project.yunfu.net

import androidx.lifecycle.ViewModel

import com.torvarex.project.yunfu.model.EmptyOrgResult
import com.torvarex.project.yunfu.model.OrgMsgListResult
import com.torvarex.project.yunfu.model.OrgMsgOperationListResult
import com.torvarex.project.yunfu.model.OrgUnReadMsgCountResult
import com.torvarex.project.yunfu.model.QueryMemberListResult
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.LogUtil
import com.fenralia.app.user.utils.RxUtils

/**
 * Ten observer fields pair one-to-one with ten request methods, and no method posts to another
 * method's field.
 */
class MemberViewModel : ViewModel() {
    /**
     * Log tag shared by every success and failure log call below.
     */
    val TAG = "FUCK"
    //成员列表观察者
    val memberListObserver = MutableLiveDataX<QueryMemberListResult>()

    //删除成员观察者
    val deleteMemberObserver = MutableLiveDataX<EmptyOrgResult>()

    //修改组织名称
    val editOrgNameObserver = MutableLiveDataX<EmptyOrgResult>()

    //查询用户是否能加入组织
    val canJoinOrgObserver = MutableLiveDataX<EmptyOrgResult>()

    //添加成员到组织
    val addMembersObserver = MutableLiveDataX<EmptyOrgResult>()

    //获取消息列表
    val orgMsgListObserver = MutableLiveDataX<OrgMsgListResult>()

    //获取消息的详情
    val orgMsgLogObserver = MutableLiveDataX<OrgMsgOperationListResult>()

    //申请操作
    val orgApplyObserver = MutableLiveDataX<EmptyOrgResult>()

    //获取未读消息数
    val orgUnReadMsgCountObserver = MutableLiveDataX<OrgUnReadMsgCountResult>()

    //阅读消息
    val orgReadMsgObserver = MutableLiveDataX<EmptyOrgResult>()


    //查询成员列表
    fun queryMemberList(page: Int, perPage: Int, keyword: String? = "") {
        // Unlike the other methods, this one composes the schedulers transformer before the
        // fastjson parse. The API receives keyword first, then page and perPage. The keyword
        // defaults to an empty string, but a caller may still pass null.
        DataInvokeUtil.getYunFuTongApi().getMemberList(keyword, page, perPage)
            .compose(RxUtils.schedulersTransformer())
            .compose(TransUtils.fastJSonTransform(QueryMemberListResult::class.java))
            .subscribe(
                {
                    memberListObserver.postValue(it)
                },
                {
                    LogUtil.logw(TAG, it.message.toString())
                    // Failure posts null rather than an empty result object, so observers of this
                    // field must null-check. Every other field receives a non-null default on
                    // error.
                    memberListObserver.postValue(null)
                })
    }

    //删除组织成员
    fun deleteOrgMember(user_id: String, be_user_id: String, org_id: String) {
        DataInvokeUtil.getYunFuTongApi().deleteOrgMember(user_id, be_user_id, org_id)
            .compose(TransUtils.fastJSonTransform(EmptyOrgResult::class.java))
            .compose(RxUtils.schedulersTransformer())
            .subscribe({
                // Success logs the parsed result's string form before posting it.
                LogUtil.logw(TAG, it.toString())
                deleteMemberObserver.postValue(it)
            }, {
                LogUtil.logw(TAG, it.message.toString())
                // On error a freshly constructed default result is posted, so this observer gets a
                // non-null value either way and must tell failure apart by the object's contents,
                // not by null.
                val result = EmptyOrgResult()
                deleteMemberObserver.postValue(result)
            })
    }

    //编辑组织名称
    fun editOrgName(user_id: String, org_id: String, org_name: String) {
        // Same pipeline as deleteOrgMember against the updateOrgName endpoint; a failed rename
        // posts a default EmptyOrgResult to editOrgNameObserver.
        DataInvokeUtil.getYunFuTongApi().updateOrgName(user_id, org_id, org_name)
            .compose(TransUtils.fastJSonTransform(EmptyOrgResult::class.java))
            .compose(RxUtils.schedulersTransformer())
            .subscribe({
                LogUtil.logw(TAG, it.toString())
                editOrgNameObserver.postValue(it)
            }, {
                LogUtil.logw(TAG, it.message.toString())
                val result = EmptyOrgResult()
                editOrgNameObserver.postValue(result)
            })
    }

    //查询用户是否能加入组织
    fun userCanJoinOrg(user_id: String, org_id: String) {
        // The join check posts an EmptyOrgResult and carries no separate boolean, so the answer
        // has to be read from that object.
        DataInvokeUtil.getYunFuTongApi().userCanJoinOrg(user_id, org_id)
            .compose(TransUtils.fastJSonTransform(EmptyOrgResult::class.java))
            .compose(RxUtils.schedulersTransformer())
            .subscribe({
                LogUtil.logw(TAG, it.toString())
                canJoinOrgObserver.postValue(it)
            }, {
                LogUtil.logw(TAG, it.message.toString())
                val result = EmptyOrgResult()
                canJoinOrgObserver.postValue(result)
            })
    }

    //添加成员到组织
    fun addMembersIntoOrg(user_ids: String, org_id: String) {
        // user_ids is a single string forwarded unchanged, so several ids must already be combined
        // in the form the endpoint expects.
        DataInvokeUtil.getYunFuTongApi().addMembersIntoOrg(user_ids, org_id)
            .compose(TransUtils.fastJSonTransform(EmptyOrgResult::class.java))
            .compose(RxUtils.schedulersTransformer())
            .subscribe({
                LogUtil.logw(TAG, it.toString())
                addMembersObserver.postValue(it)
            }, {
                LogUtil.logw(TAG, it.message.toString())
                val result = EmptyOrgResult()
                addMembersObserver.postValue(result)
            })
    }

    //获取消息列表
    fun getOrgMsgList(user_id: String, page: Int, perPage: Int) {
        // Paged like queryMemberList, but user_id comes first and there is no keyword. On error an
        // empty OrgMsgListResult is posted, not null.
        DataInvokeUtil.getYunFuTongApi().getOrgMsgList(user_id, page, perPage)
            .compose(TransUtils.fastJSonTransform(OrgMsgListResult::class.java))
            .compose(RxUtils.schedulersTransformer())
            .subscribe({
                LogUtil.logw(TAG, it.toString())
                orgMsgListObserver.postValue(it)
            }, {
                LogUtil.logw(TAG, it.message.toString())
                val result = OrgMsgListResult()
                orgMsgListObserver.postValue(result)
            })
    }

    //消息的详情
    fun getOrgMsgLog(id: String) {
        // Fetches the operation log of one message by its id, parsed into
        // OrgMsgOperationListResult.
        DataInvokeUtil.getYunFuTongApi().getOrgMsgLog(id)
            .compose(TransUtils.fastJSonTransform(OrgMsgOperationListResult::class.java))
            .compose(RxUtils.schedulersTransformer())
            .subscribe({
                LogUtil.logw(TAG, it.toString())
                orgMsgLogObserver.postValue(it)
            }, {
                LogUtil.logw(TAG, it.message.toString())
                val result = OrgMsgOperationListResult()
                orgMsgLogObserver.postValue(result)
            })
    }

    //用户操作组织申请
    fun operationOrgApply(user_id: String, user_status: String, id: String) {
        // user_id, user_status and id are forwarded in this order, and the result lands on
        // orgApplyObserver.
        DataInvokeUtil.getYunFuTongApi().operationOrgApply(user_id, user_status, id)
            .compose(TransUtils.fastJSonTransform(EmptyOrgResult::class.java))
            .compose(RxUtils.schedulersTransformer())
            .subscribe({
                LogUtil.logw(TAG, it.toString())
                orgApplyObserver.postValue(it)
            }, {
                LogUtil.logw(TAG, it.message.toString())
                val result = EmptyOrgResult()
                orgApplyObserver.postValue(result)
            })
    }

    //获取用户的未读消息数
    fun getUnReadMsgNum(user_id: String) {
        // The two compose calls share lines here, but the order is the same as in the neighbouring
        // methods: parse first, then schedulers.
        DataInvokeUtil.getYunFuTongApi().getUnReadMsgNum(user_id)
            .compose(TransUtils.fastJSonTransform(OrgUnReadMsgCountResult::class.java)).compose(
                RxUtils.schedulersTransformer()
            ).subscribe(
                {
                    LogUtil.logw(TAG, it.toString())
                    orgUnReadMsgCountObserver.postValue(it)
                }, {
                    LogUtil.logw(TAG, it.message.toString())
                    val result = OrgUnReadMsgCountResult()
                    orgUnReadMsgCountObserver.postValue(result)
                }
            )
    }

    //阅读消息
    fun readOrgMsg(user_id: String, msgId: String) {
        // This posts only to orgReadMsgObserver. orgUnReadMsgCountObserver keeps its previous
        // value until getUnReadMsgNum runs again.
        DataInvokeUtil.getYunFuTongApi().readOrgMsg(user_id, msgId)
            .compose(TransUtils.fastJSonTransform(EmptyOrgResult::class.java))
            .compose(RxUtils.schedulersTransformer())
            .subscribe({
                LogUtil.logw(TAG, it.toString())
                orgReadMsgObserver.postValue(it)
            }, {
                LogUtil.logw(TAG, it.message.toString())
                val result = EmptyOrgResult()
                orgReadMsgObserver.postValue(result)
            })
    }
}
