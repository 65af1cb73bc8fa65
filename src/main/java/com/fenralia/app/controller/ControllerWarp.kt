/*
 * Builds one player bottom-control view chosen by a type constant, adds it to the given ViewGroup
 * and forwards every IBottomController and IProgramList call to it. setControllerType swaps the
 * view, removing the old one before adding the new one, so the group holds one controller at a
 * time. Program-list calls reach the view only when it implements IProgramList and are dropped
 * otherwise.
 */
package com.fenralia.app.controller

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.fenralia.app.controller.live.IProgram
import com.fenralia.app.controller.live.IProgramList
import com.fenralia.app.controller.live.NewLiveControlView
import com.fenralia.app.controller.microlive.MicroLiveControlView

class ControllerWarp(
    val context: Context,
    val viewGroup: ViewGroup,
    override val listener: IControllerListener,
    type: Int
) : IBottomController,
    IProgramList {
    /**
     * Always assigned by addController, which casts it to View, so every controller class must be
     * a View.
     */
    var controller: IBottomController? = null

    var type: Int = 0

    /**
     * Still false while init runs, so the first VOD view gets setQualityTitleHide(false); it
     * changes only through setControllerType(type, isFromXml) and then applies to later swaps as
     * well.
     */
    var isFromXml: Boolean = false

    init {
        this.type = type

        addController(type)
    }

    private fun addController(type: Int) {
        // TYPE_NORMAL and any unknown value build a NewVodControlView, but only the TYPE_NORMAL
        // branch applies isFromXml; type 5, for example, builds the VOD view without calling
        // setQualityTitleHide.
        when (type) {
            TYPE_NORMAL -> {
                controller = NewVodControlView(context, listener)
                (controller as NewVodControlView).setQualityTitleHide(isFromXml)
            }

            TYPE_LIVE -> controller = NewLiveControlView(context, listener)
            TYPE_MICRO_LIVE -> controller = MicroLiveControlView(context, listener)
            else -> controller = NewVodControlView(context, listener)
        }

        // Full width, with the height taken from the controller's own content.
        viewGroup.addView(
            controller as View,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }


    // hide = true 隐藏清晰度标题
    fun setQualityVisible(hide: Boolean) {
        (controller as NewVodControlView).setQualityTitleHide(hide)
    }

    /**
     * A new controller instance is built, so values pushed earlier, such as times, quality title,
     * program list and mute, have to be set again.
     */
    fun setControllerType(type: Int) {
        viewGroup.removeView(controller as View)
        addController(type)
    }

    fun setControllerType(type: Int, isFromXml: Boolean) {
        // Stored before addController so that the new view reads this value.
        this.isFromXml = isFromXml
        viewGroup.removeView(controller as View)
        addController(type)
    }

    override fun onScreenModChange(fullScreen: Boolean) {
        if (null != controller) {
            controller!!.onScreenModChange(fullScreen)
        }
    }

    override fun onPlayerStateChange(isPlaying: Boolean) {
        if (null != controller) {
            controller!!.onPlayerStateChange(isPlaying)
        }
    }

    override fun onUpdateVideoTimes(position: Int, duration: Int) {
        if (null != controller) {
            controller!!.onUpdateVideoTimes(position, duration)
        }
    }

    /**
     * 设置清晰度字符串
     * @param quality
     */
    override fun setQualityTitle(quality: String) {
        if (null != controller) {
            controller!!.setQualityTitle(quality)
        }
    }

    override fun setTimesTitle(times: String) {
        if (null != controller) {
            controller!!.setTimesTitle(times)
        }
    }


    override val seekBar: SeekBar?
        get() {
            // A SeekBar fetched before setControllerType belongs to the removed view.
            if (null != controller) {
                return controller!!.seekBar
            }
            return null
        }

    override fun changFullScreenButtonVisibility(visibility: Int) {
        if (null != controller) {
            controller!!.changFullScreenButtonVisibility(visibility)
        }
    }


    override fun setMircoPlayerTime(time: Long, limit: Int) {
        if (null != controller) {
            controller!!.setMircoPlayerTime(time, limit)
        }
    }


    override fun setProgramList(programs: MutableList<IProgram>) {
        // Ignored when the current controller doesn't implement IProgramList.
        if (this.controller is IProgramList) {
            (controller as IProgramList).setProgramList(programs)
        }
    }

    override fun setProgramComponentLookBack(startFormat: String?) {
        if (this.controller is IProgramList) {
            (controller as IProgramList).setProgramComponentLookBack(startFormat)
        }
    }

    override fun onLookBackResult(success: Boolean) {
        if (this.controller is IProgramList) {
            (controller as IProgramList).onLookBackResult(success)
        }
    }

    override fun setLiveProgressBarTimeLimit(hour: Int) {
        if (null != controller) {
            controller!!.setLiveProgressBarTimeLimit(hour)
        }
    }

    override fun showMute() {
        if (null != controller) {
            controller!!.showMute()
        }
    }

    override fun onMuteUIChange(mute: Boolean) {
        if (null != controller) {
            controller!!.onMuteUIChange(mute)
        }
    }


    override fun setFirstDanmuVisiable(isShow: Boolean) {
        if (null != controller) {
            controller!!.setFirstDanmuVisiable(isShow)
        }
    }

    override fun setDanmuVisiable() {
        if (null != controller) {
            controller!!.setDanmuVisiable()
        }
    }

    /**
     * TYPE_MICRO_LIVE builds a MicroLiveControlView and TYPE_LIVE builds a NewLiveControlView.
     */
    companion object {
        const val TYPE_NORMAL: Int = 0
        const val TYPE_MICRO_LIVE: Int = 1
        const val TYPE_LIVE: Int = 2
    }
}
