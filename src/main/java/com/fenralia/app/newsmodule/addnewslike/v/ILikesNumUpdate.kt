package com.fenralia.app.newsmodule.addnewslike.v

import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke

/** Told how a like or unlike sent to the server went. */
interface ILikesNumUpdate {
    fun updateLikesNum(value: Int)
    fun updateLikesFault(data: Any?)
    fun updateLikesSuccess(data: AddLikeDataInvoke.AddLikeDataReciver)
}
