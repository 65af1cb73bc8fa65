package com.fenralia.app

import org.junit.After
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Base of the app's tests: the stand-in backend runs before the Application reads its address. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /** Each test starts from the data files' store. */
    @After
    fun resetBackend() = TestBackend.reset()

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // each Robolectric sandbox (e.g. another @GraphicsMode) has its own TestBackend: point the app at this one's
            System.setProperty("server.base.url", TestBackend.server.baseUrl())
        }
    }
}
