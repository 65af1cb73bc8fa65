package com.fenralia.app

import java.util.concurrent.Executors

/** Runs SDK work (statistics...) one task at a time off the main thread. */
object SdkRun {
    private val worker = Executors.newSingleThreadExecutor { Thread(it, "sdk").apply { isDaemon = true } }

    fun addTask(task: () -> Unit) {
        worker.execute(task)
    }
}
