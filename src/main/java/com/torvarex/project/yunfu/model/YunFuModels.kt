package com.torvarex.project.yunfu.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** An organisation message: msgType 1 is the result of the user's own application, others an application to decide. */
class OrgMsgListItem : Parcelable {
    var id = ""
    var msgType = 0
    /** "1" agreed, "2" refused, "3" waiting for a decision. */
    var userStatus = ""
    var waitRead = false
    var title = ""
    var content = ""

    /** Parcelled as its JSON. */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrgMsgListItem> {
            override fun createFromParcel(source: Parcel) = Gson().fromJson(source.readString(), OrgMsgListItem::class.java)
            override fun newArray(size: Int) = arrayOfNulls<OrgMsgListItem>(size)
        }
    }
}

/** One line of a message's operation log. */
class OrgMsgLog {
    var content = ""
    var time = ""
}

class OrgMember {
    var user_id = ""
    var name = ""
}

/** An answer that carries no data. */
class EmptyOrgResult {
    var state = false
    var message: String? = null

    override fun toString() = "EmptyOrgResult(state=$state, message=$message)"
}

class OrgMsgOperationListResult {
    var state = false
    var data = Data()

    class Data {
        var meta: List<OrgMsgLog>? = null
    }
}

class OrgMsgListResult {
    var state = false
    var data = Data()

    class Data {
        var meta: List<OrgMsgListItem> = listOf()
    }
}

class OrgUnReadMsgCountResult {
    var state = false
    var data = Data()

    class Data {
        var count = 0
    }
}

class QueryMemberListResult {
    var state = false
    var data = Data()

    class Data {
        var meta: List<OrgMember> = listOf()
    }
}

class OrgItem {
    var org_id = ""
    var org_name = ""
}

/** The organisations that have the user among their members. */
class MineOrgListResult {
    var state = false
    var data = Data()

    class Data {
        var meta: List<OrgItem> = listOf()
    }
}
