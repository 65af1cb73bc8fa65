package com.fenralia.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.google.gson.Gson
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (not a test; see README): the stand-in backend on a free port, then the activity named by
 * -Dstart.activity (default: the launcher) with the -Dstart.extras "key=value;key=value" string extras.
 * It prints the texts on screen and saves the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            println("stand-in backend at " + TestBackend.use())
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        System.getProperty("start.login")?.let { signIn(it) }
        val name = System.getProperty("start.activity")
        val intent = if (name.isNullOrEmpty()) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        else Intent().setClassName(app, name)
        System.getProperty("start.extras")?.split(";")?.filter { it.contains("=") }?.forEach {
            val key = it.substringBefore("=")
            val value = it.substringAfter("=").replace("{base}", TestBackend.server.baseUrl())
            // "name:bean class=JSON" puts a Parcelable bean (an ArticleItem...) read from its JSON
            if (key.contains(":")) intent.putExtra(key.substringBefore(":"), com.google.gson.Gson().fromJson(value, Class.forName(key.substringAfter(":"))) as android.os.Parcelable)
            else intent.putExtra(key, value)
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        idleFor(3000)
        val root = activity.window.decorView
        println("== ${type.simpleName}")
        printTexts(root)
        val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(screen))
        File("target/screen.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen saved to target/screen.png")
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }

    /** -Dstart.login=mobile/password signs that user of the stand-in's store in first, as the sign-in screen does. */
    private fun signIn(login: String) {
        val answer = DataInvokeUtil.getLanmeLorApi().login(login.substringBefore("/"), login.substringAfter("/")).blockingFirst()
        UserInfo.save(Gson().fromJson(answer.optJSONObject("data")!!.toString(), UserInfo::class.java))
    }
}
