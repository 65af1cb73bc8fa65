/*
 * Checks NumberGuidActivity, which titles itself from the "LINK_TITLE" extra and fetches
 * api/app/number_guide to show in a WebView through loadDataWithBaseURL. The shadow WebView's last
 * loaded data shows whether anything was displayed, and the server's request log shows the fetch
 * happened.
 */
package com.fenralia.app.appfactory.activity.setting

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.appfactory.R
import com.fenralia.app.idleFor
import com.fenralia.app.rxErrors
import com.fenralia.app.waitUntil
import com.google.gson.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class NumberGuidActivityTest : AppTest() {
    private fun open(): NumberGuidActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), NumberGuidActivity::class.java)
            .putExtra("LINK_TITLE", "号码百事通")
        return Robolectric.buildActivity(NumberGuidActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsTheTitleAndTheServersPage() {
        val activity = open()
        assertEquals("号码百事通", activity.findViewById<TextView>(com.fenralia.app.reslib.R.id.title_text).text.toString())
        val web = shadowOf(activity.findViewById<WebView>(R.id.webView))
        // Loading is asynchronous, so lastLoadDataWithBaseURL stays null until the answer has been
        // handled.
        waitUntil { web.lastLoadDataWithBaseURL != null }
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("新闻热线：12345"))
    }

    @Test
    fun anAnswerWithStateFalseOrAFailedRequestLeavesThePageBlank() {
        // With the entry removed, the answer carries no page. After the request is seen, 500 ms of
        // idling lets the answer be handled before checking that nothing was loaded.
        TestBackend.server.store.remove("number_guide")
        val activity = open()
        waitUntil { TestBackend.server.requests.contains("api/app/number_guide") }
        idleFor(500)
        assertNull(shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL)

        // A non-object value makes the request fail. Waiting for the second request ensures the
        // new activity fetched, and rxErrors must collect no Throwable while the failure is
        // handled.
        TestBackend.server.store["number_guide"] = JsonPrimitive("broken") // the server fails
        assertEquals(listOf<Throwable>(), rxErrors {
            open()
            waitUntil { TestBackend.server.requests.count { it == "api/app/number_guide" } == 2 }
            idleFor(500)
        })
    }
}
