package com.fenralia.app

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import standin.BackendServer
import java.io.File
import java.time.Duration

/** The stand-in backend for the tests: started once, its store reloaded from stubs/data before each test. */
object TestBackend {
    val dataDir = File("stubs/data")
    val server: BackendServer by lazy { BackendServer(dataDir).start() }

    /** Points the app at this sandbox's server (each Robolectric sandbox has its own TestBackend). */
    fun use(): String = server.baseUrl().also {
        System.setProperty("server.base.url", it)
        System.setProperty("server.socket.url", server.rooms().url())
    }

    fun reset() {
        server.store.clear()
        server.store.putAll(BackendServer(dataDir).store)
        server.requests.clear()
    }
}

/** Runs the main looper, its clock moving on with real time, until the condition holds (answers arrive on other threads). */
fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Runs the main looper for a while, for answers that are expected to change nothing. */
fun idleFor(ms: Long) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
}

/** Signs the index'th user of the store's users in, as the sign-in stand-in keeps it. */
fun signIn(index: Int = 0) = com.fenralia.app.user.model.UserInfo.save(com.google.gson.Gson().fromJson(
    TestBackend.server.store["users"]!!.asJsonArray[index].toString().replace("{base}", TestBackend.server.baseUrl()),
    com.fenralia.app.user.model.UserInfo::class.java))

/**
 * Sets the time of day that the app and the test read (System.currentTimeMillis() and Date() in the default time
 * zone): each test runs in a zone where it starts at hour:00 (to the minute), so no programme's hour and no day ends
 * during it, whatever the machine's clock says.
 */
class TimeOfDay(private val hour: Int) : org.junit.rules.ExternalResource() {
    private val zone = java.util.TimeZone.getDefault()

    override fun before() {
        val minutes = Math.floorMod(hour * 60 - System.currentTimeMillis() / 60000, 1440L).let { if (it > 720) it - 1440 else it }
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT%s%02d:%02d".format(if (minutes < 0) "-" else "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60)))
    }

    override fun after() = java.util.TimeZone.setDefault(zone)
}

/** Runs block; returns the errors that reached RxJava's global handler meanwhile (on a device, a crash). */
fun rxErrors(block: () -> Unit): List<Throwable> = mutableListOf<Throwable>().also { errors ->
    io.reactivex.plugins.RxJavaPlugins.setErrorHandler { errors += it }
    try { block() } finally { io.reactivex.plugins.RxJavaPlugins.setErrorHandler(null) }
}
