/*
 * Keeps blocked question ids in the answer_block SharedPreferences, under a key built from the
 * current user's id so each user has their own set. A null context reads as empty and writes
 * nothing.
 */
package com.torvarex.answer.utils

import android.content.Context
import com.fenralia.app.user.model.UserInfo

/** The question ids the user chose not to see, kept per user on the device. */
object BlockUtils {
    private fun key(context: Context) = "blocked_" + (UserInfo.getUserInfo(context).userid ?: "")

    @JvmStatic
    fun getUserBlockedList(context: Context?): List<String> {
        if (context == null) return emptyList()
        val prefs = context.getSharedPreferences("answer_block", Context.MODE_PRIVATE)
        return prefs.getStringSet(key(context), emptySet())!!.toList()
    }

    @JvmStatic
    fun addUserBlockItem(context: Context?, id: String) {
        if (context == null) return
        val prefs = context.getSharedPreferences("answer_block", Context.MODE_PRIVATE)
        // The stored set is rebuilt with id added before writing, so adding an id already present
        // changes nothing.
        prefs.edit().putStringSet(key(context), getUserBlockedList(context).toSet() + id).apply()
    }
}
