/*
 * Previews the theme passed in the THEME intent extra and lets the user apply it or go back to the
 * default. The theme field is filled in getStatusBarColor, and onCreate reads it to color the
 * header and the start button. onCreate also compares it with the theme stored in MMKV to decide
 * whether the button applies this theme or restores the default. The bottom bar is built at
 * runtime with one equal-width tab per navigate entry. Tapping a tab swaps its icon and recolors
 * both bars, and position remembers which tab to reset on the next tap.
 */
package com.fenralia.app.appfactory.activity.setting.theme

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.home.theme.ThemeManager
import com.fenralia.app.appfactory.activity.home.theme.ThemeMeta
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.view.SimpleDialog
import com.tencent.mmkv.MMKV

/**
 * 主题详情
 */
class ThemeDetailActivity : BaseBackActivity4NoDetail() {
    var adapter: ThemeListAdapter? = null
    /**
     * Created in onCreate and shown just before a theme change starts.
     */
    var dialog: SimpleDialog? = null
    /**
     * Assigned only in getStatusBarColor, so every read of theme in onCreate depends on that
     * method having run first.
     */
    var theme:ThemeMeta? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_theme_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ctx = this@ThemeDetailActivity
        // The currently applied theme, or null if none is stored under IN_USE_THEME.
        val localTheme = MMKV.defaultMMKV().decodeParcelable(
            ThemeManager.IN_USE_THEME,
            ThemeMeta::class.java
        )

        (findViewById<TextView>(R.id.back_home)).setCompoundDrawables(
            Utility.tintDrawable(
                Color.WHITE,
                ContextCompat.getDrawable(ctx, R.drawable.theme_detail_back)
            ).apply {
                // setCompoundDrawables draws nothing for a drawable without bounds, so the tinted
                // back arrow gets its intrinsic size here.
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }, null, null, null
        )
        (findViewById<TextView>(R.id.back_home)).text = theme?.title
        (findViewById<TextView>(R.id.back_home)).setTextColor(Color.WHITE)
        (findViewById<TextView>(R.id.back_home)).setOnClickListener {
            finish()
        }

        val color = Color.parseColor(theme?.color)
        (findViewById<TextView>(R.id.back_home)).setBackgroundColor(color)
        (findViewById<TextView>(R.id.start)).background = Utility.tintDrawable(color, (findViewById<TextView>(R.id.start)).background)
        dialog = SimpleDialog(ctx)
        // 是否正在自动更换主题
        val now = System.currentTimeMillis() / 1000
        // Elvis binds tighter than <, so this reads (start ?: 0) < now && now < (end ?: 0), in
        // seconds. For example, with use_type 1, start 1000 and end 2000, a now of 1500 gives true
        // and 2500 gives false. A null local theme gives false.
        val inUse = localTheme?.use_type == 1 && localTheme?.use_start_time ?: 0 < now && now < localTheme?.use_end_time ?: 0
        (findViewById<TextView>(R.id.start)).setOnClickListener {
            // Changes are refused while a scheduled theme window is active or when the server
            // config has is_grey set to 1.
            if (inUse || AppFactoryGlobalConfig.getAppServerConfigInfo(ctx).is_grey == 1){
               toast(this, "当前时间段暂不支持修改主题！")
                return@setOnClickListener
            }

            dialog?.show()
            // Selected means this theme is the one in use, so a tap reverts to
            // ThemeManager.defaultTheme instead of reapplying it.
            if (!it.isSelected){
                ThemeManager.setTheme(ctx, theme)
            }else{
                ThemeManager.setTheme(ctx, ThemeManager.defaultTheme)
            }

        }

        // Themes match by id. On a match the button turns grey, reads "restore default skin" and
        // is marked selected.
        if (theme?.id == localTheme?.id){

            (findViewById<TextView>(R.id.start)).background = ContextCompat.getDrawable(ctx, R.drawable.theme_style_button_shape2)
            (findViewById<TextView>(R.id.start)).text = "恢复默认皮肤"
            (findViewById<TextView>(R.id.start)).setTextColor(Color.parseColor("#7C7C7C"))
            (findViewById<TextView>(R.id.start)).isSelected = true
        }else{
            (findViewById<TextView>(R.id.start)).isSelected = false
        }

        // Index of the tab whose icon was last switched, starting at the first tab.
        var position = 0
        val size = Utility.dpToPx(ctx, 30f)

        // Any exception while building tabs, for example from Color.parseColor, stops the
        // remaining tabs from being added and is only printed.
        try{
            // Only the first entry sets the initial top and bottom colors. Every entry adds one
            // tab.
            theme?.navigate?.forEachIndexed(){
                    index, navigate ->
                if (index == 0){
                    (findViewById<View>(R.id.topView)).setBackgroundColor(Color.parseColor(navigate.top_background?.color))
                    (findViewById<LinearLayout>(R.id.bottomView)).setBackgroundColor(Color.parseColor(navigate.bottom_background?.color))
                }
                // 新增FrameLayout
                val tab = FrameLayout(this)
                // Width 0 with weight 1 splits bottomView evenly, so three entries each take a
                // third.
                val layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    weight = 1.0f
                }
                tab.layoutParams = layoutParams
                (findViewById<LinearLayout>(R.id.bottomView)).addView(tab)

                // 动态创建 ImageView
                val imageView = ImageView(this)
                val imageLayoutParams = FrameLayout.LayoutParams(size, size).apply {
                    gravity = Gravity.CENTER // 居中
                }
                tab.addView(imageView, imageLayoutParams)

                // Icon 0 is drawn at rest, and icon 1 after a tap.
                imageView.load(navigate.icon?.get(0))
                imageView.setOnClickListener {
                    // The previously tapped tab is reset to its icon 0 first. For example, with
                    // position 0, tapping tab 2 resets tab 0, gives tab 2 icon 1 and sets position
                    // to 2.
                    val childView = (findViewById<LinearLayout>(R.id.bottomView)).getChildAt(position)

                    ((childView as FrameLayout).getChildAt(0) as ImageView).load(theme?.navigate?.get(position)?.icon?.get(0))


                    (findViewById<View>(R.id.topView)).setBackgroundColor(Color.parseColor(navigate.top_background?.color))
                    (findViewById<LinearLayout>(R.id.bottomView)).setBackgroundColor(Color.parseColor(navigate.bottom_background?.color))
                    imageView.load(navigate.icon?.get(1))
                    position = index
                }

            }
        }catch (e:Exception){
            e.printStackTrace()
        }




    }

    override fun getStatusBarColor(): Int {
        // Reads the previewed theme here because onCreate uses the field.
        theme = intent.getParcelableExtra<ThemeMeta>("THEME")
        return Color.parseColor(theme?.color)
    }

    /**
     * Ignores the requested animations and always passes 0, 0, so transitions that go through this
     * method are disabled.
     */
    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        super.overridePendingTransition(0, 0)
    }


}
