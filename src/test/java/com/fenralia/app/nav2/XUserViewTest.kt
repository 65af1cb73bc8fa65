/*
 * Checks how XUserView sizes and fills itself from a TopBarItem logo served by the test backend.
 * The view first shows the logo and sets a square size from the image's height, capped at the top
 * bar height. A signed-in user instead gets an avatar image. A logo that fails to load leaves a
 * ColorDrawable placeholder and the full bar size.
 */
package com.fenralia.app.nav2

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.widget.FrameLayout
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.idleFor
import com.fenralia.app.reslib.R
import com.fenralia.app.reslib.model.TopBarItem
import com.fenralia.app.signIn
import com.fenralia.app.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode is needed so that decoded bitmaps hold real pixels for the colour checks.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class XUserViewTest : AppTest() {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val bar get() = activity.resources.getDimensionPixelOffset(R.dimen.top_action_bar_height)

    /**
     * The view is added at 10×10 so that a later resize away from 10 shows the view has sized
     * itself.
     */
    private fun attach(logo: String) = XUserView(activity).also { view ->
        view.topBarItem = TopBarItem().apply { this.logo = TestBackend.server.baseUrl() + logo }
        activity.setContentView(FrameLayout(activity).apply { addView(view, 10, 10) })
    }

    /**
     * Returns null until the drawable is a BitmapDrawable, which lets waitUntil keep polling.
     */
    private fun XUserView.centre() = (drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) }

    @Test
    fun theLogoIsSizedToTheBarAndASignedInUserSeesTheirAvatar() {
        val logo = attach("img/E0533D.png")
        waitUntil { logo.centre() == Color.parseColor("#E0533D") && logo.layoutParams.width != 10 }
        // Expected side in pixels: intrinsic height / 2.88 in dp, rounded. A 72 px tall image
        // gives 25 dp.
        val side = (logo.drawable.intrinsicHeight / 2.88f * activity.resources.displayMetrics.density + 0.5f).toInt()
        assertEquals(minOf(bar, side), logo.layoutParams.width)
        assertEquals(logo.layoutParams.width, logo.layoutParams.height)
        // Lets delayed work run, so the checks below see the state after any later reload.
        idleFor(300)
        assertEquals("the logo stays for a signed-out user", Color.parseColor("#E0533D"), logo.centre())
        assertEquals("sized from the logo shown again", minOf(bar, side), logo.layoutParams.width)

        signIn()
        // The URL is the same logo URL, but after sign-in the avatar colour is expected, fetched
        // from its own image path.
        val avatar = attach("img/E0533D.png")
        waitUntil { avatar.centre() == Color.parseColor("#4A90D9") }
        assertTrue(TestBackend.server.requests.contains("img/4A90D9.png"))
    }

    @Test
    fun aLogoThatFailsFillsTheBarAndATallOneIsCappedAtIt() {
        val view = attach("img/none.png")
        waitUntil { view.layoutParams.width == bar }
        // A failed load is expected to leave a ColorDrawable placeholder.
        assertTrue(view.placeDrawable is ColorDrawable)

        val tall = GradientDrawable().apply { setSize(10, 2880) }
        // 2880 / 2.88 = 1000 dp, far above the bar, so the height is capped at the bar.
        view.restWidth(view.layoutParams, tall)
        assertEquals(bar, view.layoutParams.height)
        view.restWidth(view.layoutParams, GradientDrawable().apply { setSize(10, 72) })
        // 72 / 2.88 = 25, so the height is 25 dp converted to pixels with rounding.
        assertEquals((25 * activity.resources.displayMetrics.density + 0.5f).toInt(), view.layoutParams.height)
    }
}
