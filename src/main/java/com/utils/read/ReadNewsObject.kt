package com.utils.read

import android.content.Context
import com.fenralia.app.model.news.ArticleItem

/** The item the audio player is on, and who hears when its floating player closes. */
class ReadNewsObject private constructor() {
    interface OnCloseListener {
        fun onEasyFloatClose()
    }

    private var article: ArticleItem? = null
    private val closeListeners = mutableListOf<OnCloseListener>()

    fun getArticle(): ArticleItem? = article

    fun setArticle(item: ArticleItem?) {
        article = item
    }

    fun addCloseListener(listener: OnCloseListener) {
        if (listener !in closeListeners) closeListeners.add(listener)
    }

    fun removeCloseListener(listener: OnCloseListener) {
        closeListeners.remove(listener)
    }

    /** The floating player closed: nothing plays any more. */
    fun close() {
        article = null
        closeListeners.toList().forEach { it.onEasyFloatClose() }
    }

    companion object {
        private val instance = ReadNewsObject()

        @JvmStatic
        fun getInstance(context: Context?): ReadNewsObject = instance
    }

    /** Hears when the floating player shows, playing or paused. */
    interface OnShowListener {
        fun onEasyFloatShow(isPlay: Boolean)
    }

    private var playing = false
    private val showListeners = mutableListOf<OnShowListener>()

    fun isPlaying(): Boolean = playing

    /** The player plays or pauses its item: the floating player shows that state. */
    fun setPlaying(playing: Boolean) {
        this.playing = playing
        showListeners.toList().forEach { it.onEasyFloatShow(playing) }
    }

    fun addShowListener(listener: OnShowListener) {
        if (listener !in showListeners) showListeners.add(listener)
    }

    fun removeShowListener(listener: OnShowListener) {
        showListeners.remove(listener)
    }
}
