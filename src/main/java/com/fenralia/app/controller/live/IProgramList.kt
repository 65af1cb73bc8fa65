package com.fenralia.app.controller.live

/** A controller that offers the channel's programmes and looking back at one. */
interface IProgramList {
    fun setProgramList(programs: MutableList<IProgram>)
    /** Looking back at the programme that started at startFormat is asked for. */
    fun setProgramComponentLookBack(startFormat: String?)
    fun onLookBackResult(success: Boolean)
}
