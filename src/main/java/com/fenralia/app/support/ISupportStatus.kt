package com.fenralia.app.support

/** An item whose like state SupportManager fills from one list request. */
interface ISupportStatus {
    /** The id the server keeps the like under. */
    val supportId: String
    /** 1 when the signed-in user likes it, else 0. */
    var supportStatus: Int
}
