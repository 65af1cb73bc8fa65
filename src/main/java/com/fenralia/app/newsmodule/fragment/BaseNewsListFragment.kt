package com.fenralia.app.newsmodule.fragment

import androidx.fragment.app.Fragment
import com.fenralia.app.newsmodule.view.LiveNavCall

/** A catalog's news list (arguments "id" and "catalog") that reports its loads to a LiveNavCall. */
class BaseNewsListFragment : Fragment() {
    private var liveCall: LiveNavCall? = null

    fun setLiveCall(call: LiveNavCall) {
        liveCall = call
    }
}
