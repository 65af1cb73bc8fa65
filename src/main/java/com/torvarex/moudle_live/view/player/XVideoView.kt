/*
 * A VideoView for IjkPlayer that can paint a blurred image behind the video and builds its own
 * render surface. setBackDrawable loads a URL through Glide with a blur transform and a fixed
 * size, then posts the result to mPlayerContainer's background on the UI thread, or black if the
 * load fails. addDisplay swaps any previous render view for a new one from mRenderViewFactory,
 * binds it to mMediaPlayer and inserts it as the container's first child.
 */
package com.torvarex.moudle_live.view.player

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.fenralia.app.assembly.views.BlurTransformation
import xyz.doikki.videoplayer.ijk.IjkPlayer
import xyz.doikki.videoplayer.player.VideoView

class XVideoView  (context: Context, attrs: AttributeSet) :
    VideoView<IjkPlayer>(context, attrs) {

    fun setBackDrawable(url:String){

        val view = ImageView(context);
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        val params = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT)
        view.layoutParams = params
        // The image is blurred at a fixed 1080x1920 portrait size, whatever size the player has.
        val requestOptions = RequestOptions()
            .transform(BlurTransformation(context))
            .override(1080,1920)
        Glide.with(this)
            .load(url)
            .apply(requestOptions)
            .transition(DrawableTransitionOptions.withCrossFade(100))
            .listener(object :RequestListener<Drawable>{

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // submit() calls back on a Glide thread, so the background is set on the main
                    // thread. Returning true tells Glide the result is handled, so no target
                    // receives it and the background is set here instead.
                    post {
                        mPlayerContainer.setBackgroundDrawable(null)
                        mPlayerContainer.setBackgroundColor(Color.BLACK)
                    }
                    return  true
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {

                    // resource may be null. Passing null clears the background instead of painting
                    // black as the failure path does.
                    post { mPlayerContainer.setBackgroundDrawable(resource) }
                    return  true
                }



            })
            .submit()

    }

    override fun addDisplay() {
        // The old render view is detached and released before a new one is created, so repeated
        // calls leave one render surface in the container.
        if (mRenderView != null) {
            mPlayerContainer.removeView(mRenderView.view)
            mRenderView.release()
        }
        mRenderView = mRenderViewFactory.createRenderView(context)
        mRenderView.attachToPlayer(mMediaPlayer)
        val lp = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT, Gravity.CENTER)
        // Index 0 puts the surface behind any views already in the container.
        mPlayerContainer.addView(mRenderView.view, 0, lp)
    }

}
