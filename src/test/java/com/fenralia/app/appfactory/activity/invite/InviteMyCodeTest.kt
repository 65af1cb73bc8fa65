/*
 * Robolectric tests of the invite-code screen against the test backend. open signs in the store's
 * first user, launches InviteMyCodeActivity with a share link and a QR image URL, and returns its
 * fragment. The helpers read the share pop-up's grid labels and tap an entry by its label. The
 * tests drive the share flow as a user would and check what reached ShareSdk.last, the clipboard
 * or the pictures folder. A third test checks that a signed-out user is sent to sign-in first and
 * sees the code afterwards.
 */
package com.fenralia.app.appfactory.activity.invite

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.appfactory.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.ModuleReferenceConfig
import com.fenralia.app.signIn
import com.fenralia.app.user.model.UserInfo
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sharesdk.ShareSdk

class InviteMyCodeTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * This is the query the screen appends to each shared link, carrying the app name, the
     * invitation code the tests assert (LM2026) and the phone number. The tests compare whole URLs
     * against it.
     */
    private val query = "appName=%E8%9E%8D%E5%AA%92%E4%BD%93&invitationCode=LM2026&phoneNumber=13800000001"

    private fun open(shareUrl: String): InviteMyCodeFragment {
        // Saves the user straight into UserInfo before the activity is built, so the screen opens
        // signed in without passing through the sign-in screen.
        UserInfo.save(Gson().fromJson(TestBackend.server.store["users"]!!.asJsonArray[0], UserInfo::class.java))
        val intent = Intent(app, InviteMyCodeActivity::class.java).putExtra("share_url", shareUrl)
            .putExtra("share_qrcode", TestBackend.server.baseUrl() + "img/222222.png")
        val activity = Robolectric.buildActivity(InviteMyCodeActivity::class.java, intent).setup().get()
        return activity.supportFragmentManager.fragments[0] as InviteMyCodeFragment
    }

    /**
     * Works only after share() has created the pop-up; before that sharePopGridWindow is null and
     * the !! throws.
     */
    private val InviteMyCodeFragment.grid get() = sharePopGridWindow!!.contentView.findViewById<GridView>(R.id.share_grid)
    private val InviteMyCodeFragment.labels get() = grid.adapter.let { a -> (0 until a.count).map { a.getItem(it) } }
    /**
     * Finds the entry by its label, so the tests do not depend on the grid's order; indexOf gives
     * -1 for an unknown label.
     */
    private fun InviteMyCodeFragment.tap(label: String) = grid.performItemClick(null, labels.indexOf(label), 0)
    private fun InviteMyCodeFragment.share() = requireView().findViewById<View>(R.id.share).performClick()

    @Test
    fun sharesTheInviteLinkOrAPosterOfTheCode() {
        val fragment = open("http://h5.example/invite?from=app")
        assertEquals("LM2026", fragment.requireView().findViewById<TextView>(R.id.inviteCode).text.toString())
        fragment.share()
        val pop = fragment.sharePopGridWindow!!
        assertTrue(pop.isShowing)
        assertEquals(listOf("微信", "朋友圈", "QQ", "QQ空间", "微博", "复制链接", "分享海报"), fragment.labels)
        fragment.tap("微信")
        assertFalse(pop.isShowing)
        assertEquals(ShareSdk.Platform.WEIXIN, ShareSdk.last.platform)
        assertEquals("融媒体", ShareSdk.last.title)
        // The link already has a query, so the invite query is joined with & here, whereas a link
        // without one gets ? (see the next test).
        assertEquals("http://h5.example/invite?from=app&$query", ShareSdk.last.url)

        fragment.share()
        fragment.tap("分享海报")
        // Choosing the poster keeps the same pop-up open in poster mode, and its grid trades the
        // copy-link and poster entries for a save entry.
        assertTrue(pop.isShowing && pop.isPosterShareMode)
        assertEquals(listOf("微信", "朋友圈", "QQ", "QQ空间", "微博", "保存到手机"), fragment.labels)
        val poster = pop.contentView.findViewById<ViewGroup>(R.id.poster_box).getChildAt(0)
        assertEquals("融媒体", poster.findViewById<TextView>(R.id.tv_name).text.toString())
        assertNotNull((poster.findViewById<ImageView>(R.id.image_poster).drawable as BitmapDrawable).bitmap)
        fragment.tap("保存到手机")
        // Saving writes the poster as exactly one file into the app's external pictures folder.
        assertEquals(1, app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.size)
        fragment.tap("朋友圈")
        // Unlike the link share above, sharing in poster mode leaves the pop-up open, and it sends
        // a picture.
        assertTrue(pop.isShowing)
        assertEquals(ShareSdk.Platform.WEIXIN_CIRCLE, ShareSdk.last.platform)
        assertNotNull(ShareSdk.last.picture)
    }

    @Test
    fun theLinkTakesTheConfiguredTitleAndStartsItsOwnQuery() {
        // Edits the backend's stored app_config and reloads it, so the screen takes the new
        // app_title as the share title.
        TestBackend.server.store["app_config"]!!.asJsonObject.addProperty("app_title", "邀请好友来看新闻")
        AppFactoryGlobalConfig.loadAppServerConfig()
        val fragment = open("http://h5.example/invite")
        fragment.share()
        fragment.tap("复制链接")
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The link has no query of its own, so the invite query starts with ?.
        assertEquals("http://h5.example/invite?$query", clipboard.primaryClip!!.getItemAt(0).text.toString())
        fragment.share()
        fragment.tap("QQ")
        assertEquals("邀请好友来看新闻", ShareSdk.last.title)
        // The share text is a space followed by a tab, not an empty string.
        assertEquals(" \t", ShareSdk.last.text)
    }

    @Test
    fun aSignedOutUserSignsInFirst() {
        // Built without saving a user first, so the screen finds no one signed in.
        val activity = Robolectric.buildActivity(InviteMyCodeActivity::class.java, Intent(app, InviteMyCodeActivity::class.java)
            .putExtra("share_url", "http://h5.example/invite")).setup().get()
        // Until sign-in succeeds, the activity adds no fragment and starts the configured
        // LoginActivity for a result instead.
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ModuleReferenceConfig.LoginActivity, login.intent.component!!.className)
        signIn(0)
        // Returns RESULT_OK as the sign-in screen would, then idles the main looper so the
        // fragment transaction runs before the fragment is read.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.fragments[0] as InviteMyCodeFragment
        assertEquals("LM2026", fragment.requireView().findViewById<TextView>(R.id.inviteCode).text.toString())
    }
}
