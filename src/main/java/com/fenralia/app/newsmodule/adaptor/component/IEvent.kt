package com.fenralia.app.newsmodule.adaptor.component

/** A component holder that holds on to listeners or players until its list lets it go. */
interface IEvent {
    fun destroy()
}
