/*
 * Sizes a top-bar image to a square taken from its loaded drawable, then shows a user icon or the
 * configured logo. Attaching loads topBarItem's logo, and either result posts a resize through
 * restWidth followed by doUserIconShowHandle. When layout params are missing, that step waits for
 * a one-shot pre-draw listener. doUserIconShowHandle picks loadUserIcon for a logged-in user,
 * otherwise showDefaultUserIcon, which reloads the logo and resizes once more.
 */
package com.fenralia.app.nav2

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenralia.app.assembly.util.loadSrc
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.model.TopBarItem
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.ToolBarBgImage

class XUserView(context: Context) : ToolBarBgImage(context) {
    var isCircle: Boolean = true;

    var topBarItem: TopBarItem? = null;
    var transform: CenterCrop? = null;

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // If no topBarItem is set by attach time, nothing is loaded.
        loadConfigLogo()
    }

    private fun loadConfigLogo() {
        topBarItem?.let {
            loadSrc(this,
                    it.logo,
                    0,
                    AppFactoryGlobalConfig.getDefaultImageLoadDrawable(),
                    object : RequestListener<Drawable?> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {

                            placeDrawable = AppFactoryGlobalConfig.getDefaultImageLoadDrawable();
                            // On failure null is passed, so restWidth gives both sides the full
                            // bar height.
                            post {
                                appfacResize(null)
                            }

                            return false;
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            placeDrawable = drawable;

                            // The posted resize reads the view's drawable property, not the
                            // resource argument, and runs after this callback has returned false
                            // to Glide.
                            post {
                                appfacResize(drawable)
                            }

                            return false;
                        }

                        fun appfacResize(drawable: Drawable?) {
                            var lp = layoutParams;
                            if (lp != null) {
                                restWidth(lp, drawable, true)
                                doUserIconShowHandle();
                            } else {
                                // No layout params yet: resize once the view is about to be drawn
                                var drawListener = DrawListener(drawable)
                                viewTreeObserver.addOnPreDrawListener(drawListener)
                            }
                        }
                    }
            );
        }
    }

    /**
     * Unregisters itself on the first pre-draw even if layout params are still missing, so in that
     * case no resize happens.
     */
    inner class DrawListener(private val drawable: Drawable?) : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            var lp = layoutParams;
            if (lp != null) {
                restWidth(lp, drawable, true);
                doUserIconShowHandle();
            }
            viewTreeObserver.removeOnPreDrawListener(this)
            // Returning false cancels this drawing pass; when params were present, restWidth's
            // requestLayout schedules a new one at the new size.
            return false;
        }
    }

    fun doUserIconShowHandle() {
        // If no host activity is found or it is already destroyed, no icon load starts.
        var activity = ViewUtils.searchTintContextHostActivity(context) as Activity?;
        activity?.let {
            if (!it.isDestroyed) {
                var userInfo = UserInfo.getUserInfo(context);
                if (userInfo.isLogin()) {
                    loadUserIcon(this, userInfo)
                } else {
                    showDefaultUserIcon()
                }
            }
        }
    }

    /**
     * Unlike the attach-time load, a failure here leaves the size unchanged. A successful load
     * resizes from the resource without calling doUserIconShowHandle again, so the two loads do
     * not chain into each other.
     */
    fun showDefaultUserIcon() {
        topBarItem?.let {
            setTag(com.fenralia.app.reslib.R.id.glide_itemview_id, "aaa")
            loadSrc(this, it.logo, 0, AppFactoryGlobalConfig.getDefaultImageLoadDrawable(), object : RequestListener<Drawable?> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {
                    return false;
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    layoutParams?.let { l ->
                        restWidth(l, resource, false)
                    }
                    return false;
                }
            })
        }
    }

    /**
     * The side is min(bar height, getTargetHeight(intrinsic height)), or the bar height for a null
     * drawable: with a 112 px bar, density 2 and intrinsic height 144, the view becomes 100 by
     * 100.
     */
    fun restWidth(lp: ViewGroup.LayoutParams?, drawable: Drawable?, needApplyDimen: Boolean = false) {
        var barHeight = context.resources.getDimensionPixelOffset(com.fenralia.app.reslib.R.dimen.top_action_bar_height);
        drawable?.let {
            var targetHeight = barHeight;
            var intrinsicHeight = it.intrinsicHeight;
            var targetHeightNow = getTargetHeight(intrinsicHeight);
            targetHeight = Math.min(targetHeight, targetHeightNow)
            lp?.height = targetHeight;
            lp?.width = targetHeight;
        } ?: kotlin.run {
            lp?.width = barHeight;
            lp?.height = barHeight;
        }

        layoutParams = lp;
        requestLayout();
    }

    /**
     * Divides the pixel height by 2.88 and converts that as dp: 144 gives 50 dp, which is 100 px
     * at density 2; a drawable with no intrinsic height (-1) yields 0, which min then keeps.
     */
    fun getTargetHeight(originHeight: Int): Int {
        var adjustHeight = originHeight / 2.88f;
        return dp2px(getContext(), adjustHeight);
    }

    var placeDrawable: Drawable? = null;
    private fun px2dp(context: Context, pxVal: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (pxVal / scale + 0.5f).toInt()
    }

    private fun dp2px(context: Context, dpVal: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds positive values to the nearest pixel.
        return (dpVal * scale + 0.5f).toInt()
    }
}
