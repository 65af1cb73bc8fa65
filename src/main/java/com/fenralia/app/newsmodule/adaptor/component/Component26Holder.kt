/*
 * Shows a looping image banner built from a component's "element" JSON array, with a title and an
 * "n/total" counter, and tints the surrounding navigation with a colour for the selected page.
 * setViewHolderData fills the banner and sizes it. The LoopPager callbacks then inflate and load
 * the pages, update the text and pick a colour, while the Glide listener handles banners with a
 * single image. findLayerWrapper walks up the view parents once to cache the refresh layout and
 * the navigation objects found by view tags, and it registers on the second nav's ViewPager so
 * onPageSelected can pause or resume switching. Colours are cached per page in colorMap and
 * applied through setNavColor, and removedHandle unregisters the page listener.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.palette.graphics.Palette
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.eventTrack.ReportManager
import com.fenralia.app.fbnavsk.SecondNav
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.payTips
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.NavigateActivity
import com.fenralia.app.newsmodule.adaptor.basenews.ViewHolderBase
import com.fenralia.app.newsmodule.fragment.navigate.HammerNavigateSub
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.utils.load
import com.fenralia.app.newsmodule.view.LoopPager
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

import org.json.JSONArray
import org.json.JSONObject

/**
 * One instance serves as the banner's image and page callback, the second nav's page listener and
 * the Glide listener for every image it loads.
 */
class Component26Holder(itemView: View) : ViewHolderBase(itemView), LoopPager.OnLooperPagerHandle, ViewPager.OnPageChangeListener, RequestListener<Drawable>, IEvent {
    companion object {
        const val TAG = "26HolderX"
    }

    var contentLayout: View
    var banner: LoopPager
    var position: TextView
    var tv_banner_title: TextView

    /**
     * Parallel lists indexed by element position, filled together in setViewHolderData;
     * displayImage reads bannerImages by item.index.
     */
    var bannerTitles: MutableList<CharSequence> = ArrayList()
    var bannerImages: MutableList<String> = ArrayList()
    /**
     * Screen width read once at construction, used only to derive the banner height.
     */
    val widthPixels: Int
    var componentItem: ComponentItem? = null
    /**
     * Item count shown as the denominator of the counter text.
     */
    var itemSize = 0

    init {
        contentLayout = itemView.findViewById<View>(R.id.contentLayout)
        banner = itemView.findViewById<LoopPager>(R.id.banner)
        position = itemView.findViewById<TextView>(R.id.position)
        tv_banner_title = itemView.findViewById<TextView>(R.id.tv_banner_title)

        widthPixels = getContext().resources.displayMetrics.widthPixels

        // Looks up the raw element JSON at the clicked position; optJSONObject yields null for an
        // out-of-range index, and that null is passed on.
        banner.setOnItemClickListener { _, position, _ ->
            componentItem?.apply {
                val elementJsonArray: JSONArray = orginDataObject.optJSONArray("element")
                val elementJsonObject: JSONObject? = elementJsonArray.optJSONObject(position)

                ComponentClickUtils.OpenItemComponent(itemView.context, componentItem, elementJsonObject)
            }
        }

        banner.onLooperPagerHandle = this
        // Enabled here, but setViewHolderData switches it off while loading and turns it back on
        // only when there is more than one item.
        banner.autoSwitch = true
        banner.switchInterval = 3000
    }

    /**
     * Per-item payload attached to banner items; color keeps the raw server string, which
     * optSetColor parses later.
     */
    class Data {
        var title: CharSequence? = null
        var url: String? = null
        var color: String? = null

        constructor(title: CharSequence?, url: String?, color: String?) {
            this.title = title
            this.url = url
            this.color = color
        }
    }


    override fun destroy() {}

    override fun onLoopPageSelectedReallyReallyIndex(index: Int) {
        // Index is zero-based, so index 2 with 5 items shows "3/5".
        tv_banner_title.text = bannerTitles[index]
        position.text = (index + 1).toString() + "/" + itemSize

        // The report passes index - 1 and index as strings, so for index 0 the first of them is
        // "-1".
        ReportManager.getInstance().slide_banner(componentItem?.id.toString(), componentItem?.id.toString(), componentItem?.title.toString(), (index - 1).toString(), index.toString())
    }

    /**
     * Navigation references cached by findLayerWrapper from tagged ancestor views.
     */
    var secondNav: SecondNav? = null
    var thirdNav: HammerNavigateSub? = null

    var secondNavRootView: View? = null
    var thirdNavRootView: View? = null

    /**
     * Called by the second nav's ViewPager. If the new page holds topLevelNav, currentColor is
     * reset to 0 so setNavColor won't skip the colour as unchanged, the current page's colour is
     * reapplied and switching resumes; any other page, or no topLevelNav, pauses switching.
     */
    override fun onPageSelected(position: Int) {
        secondNav?.apply {
            topLevelNav?.also {
                val isInChild = position == contentFragmentAdapter?.list?.indexOf(it)//当前选中的是顶级导航所在页
                if (isInChild) {
                    currentColor = 0
                    whenOnInScreenSet = false
                    onLoopPageSelected(currentPosition)
                    setTableBottomDivideVisible(false)
                    banner.resumeSwitch()
                    return
                }
            }
            banner.pauseSwitch()
        }
    }

    /**
     * Set from the nearest ancestor tagged topLevelNav; addCMP26Flag runs only when it is first
     * assigned.
     */
    var topLevelNav: HqyNavFragment? = null

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}


    override fun displayImage(context: Context, item: LoopPager.ImageItem, imageView: View) {
        val image_banner = imageView.findViewById<ImageView>(R.id.image_banner)
        // Passes this holder as the listener so onResourceReady sees every loaded image.
        load(image_banner, bannerImages[item.index], 0, AppFactoryGlobalConfig.getDefaultImageLoadDrawable(), this@Component26Holder)
    }

    override fun createImageView(context: Context, item: LoopPager.ImageItem): View {
        val inflate = LayoutInflater.from(context).inflate(R.layout.cpt26_banner_item, null, false)
        displayImage(context, item, inflate)
        // The tag equals the item index so readImageColor can find this page with findViewWithTag.
        inflate.tag = item.index
        return inflate
    }

    /**
     * Last page index reported by onLoopPageSelected, reused when onPageSelected reapplies the
     * colour.
     */
    var currentPosition = 0

    /**
     * Runs the ancestor walk once per holder, and only after the itemView is attached; before that
     * it returns and is retried on the next image load or page selection.
     */
    private fun findLayerWrapper() {
        if (isFind) return
        if (itemView.parent == null) return
        if (activity == null) {
            activity = ViewUtils.searchTintContextHostActivity(itemView.context) as Activity?
        }
        var parent = itemView.parent
        while (parent != null) {
            // The walk stops at the window's decor view or at the top of the hierarchy.
            if (parent == activity?.window?.decorView) {
                break
            }
            // Each ancestor below the decor view is treated as a View.
            parent as View
            // Only the nearest XSmartRefreshLayout is kept; its header text turns white and its
            // footer drag rate is set to 1.
            if (refreshLayout == null && parent is XSmartRefreshLayout) {
                refreshLayout = parent
                if (refreshLayout != null) {
                    refreshLayout!!.setHeaderTextColor(Color.WHITE) //刷新头部文字改为白色
                }

                refreshLayout?.setFooterMaxDragRate(1f)
            }

            // Every tagged ancestor overwrites secondNav and adds this listener, so the outermost
            // one wins.
            if (parent.getTag(R.id.secondNavTag) != null) {
                secondNav = parent.getTag(R.id.secondNavTag) as SecondNav
                secondNavRootView = secondNav?.view
                secondNav?.viewPager?.addOnPageChangeListener(this)
            }

            if (parent.getTag(R.id.thirdNavTag) != null) {
                thirdNav = parent.getTag(R.id.thirdNavTag) as HammerNavigateSub
                thirdNavRootView = thirdNav?.view
            }

            if (parent.getTag(R.id.topLevelNav) != null) {
                if (topLevelNav == null) {
                    topLevelNav = parent.getTag(R.id.topLevelNav) as HqyNavFragment
                    topLevelNav?.addCMP26Flag()
                }
            }
            parent = (parent as View).parent
        }

        // After the walk, switching is paused if the second nav's current page isn't the top-level
        // nav's page, matching onPageSelected.
        topLevelNav?.also {
            if (secondNav != null) {
                val secondNavPagerPositions = secondNav?.viewPager?.currentItem ?: 0
                val isInChild = secondNavPagerPositions == secondNav?.contentFragmentAdapter?.list?.indexOf(it)//当前选中的是顶级导航所在页
                if (!isInChild) {
                    banner.pauseSwitch()
                }
            }
        }
        // Set even when nothing was found, so the walk is never repeated for this holder.
        isFind = true
    }

    var refreshLayout: XSmartRefreshLayout? = null
    var activity: Activity? = null
    var isFind = false


    /**
     * True once a colour has been handled for this holder; an off-screen holder applies a colour
     * only while it is still false.
     */
    var whenOnInScreenSet = false

    /**
     * Last colour painted; 0 means none, so the first non-zero colour always passes the equality
     * check in setNavColor.
     */
    var currentColor = 0
    /**
     * Handles only banners with exactly one image and only once the bitmap is loaded; returning
     * false lets Glide still set the drawable on its target.
     */
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        if (bannerImages.size == 1 && resource is BitmapDrawable) {
            componentItem?.run {
                findLayerWrapper()
                try {
                    // getLocalVisibleRect is true when any part of the view is on screen, and it
                    // overwrites rect with the visible region.
                    if (itemView.isShown && itemView.getLocalVisibleRect(rect)) {
                        whenOnInScreenSet = true
                        optSetColor(0)
                    } else if (!whenOnInScreenSet) {
                        val cachedColor = colorMap[0]
                        if (cachedColor != null) {
                            setNavColor(cachedColor)
                        }
                        whenOnInScreenSet = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return false
    }


    /**
     * Returning false leaves failure handling to Glide; no colour is computed for the page.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {

        return false
    }

    /**
     * Page index mapped to an ARGB colour; cleared whenever new data is bound.
     */
    var colorMap: MutableMap<Int, Int> = HashMap()

    /**
     * Screen-sized rect handed to getLocalVisibleRect, which rewrites it on each call.
     */
    val rect = Rect(0, 0, getContext().resources.displayMetrics.widthPixels, getContext().resources.displayMetrics.heightPixels)

    /**
     * Captured once so the log lines can tell holders apart.
     */
    var hashCode = hashCode()


    override fun onLoopPageSelected(currentPosition: Int) {
        this.currentPosition = currentPosition

        Log.e(TAG, " 有谁在滚动 " + hashCode + " " + this.currentPosition)

        if (componentItem != null) {
            findLayerWrapper()
            if (itemView.isShown && itemView.getLocalVisibleRect(rect)) {
                whenOnInScreenSet = true
                optSetColor(this.currentPosition)
            } else if (!whenOnInScreenSet) {
                Log.e(TAG, hashCode.toString() + " 设置已有的颜色值")
                optSetColor(this.currentPosition)
                whenOnInScreenSet = true
            }
        }
    }

    /**
     * Order: cached colour, then the server's icon_color, then the image's palette. For example
     * "#FF0000" is stored as 0xFFFF0000 and painted at once; a malformed string makes parseColor
     * throw and falls through to the image.
     */
    private fun optSetColor(currentPosition: Int) {
        val cachedColor = colorMap[currentPosition]
        if (cachedColor == null) {
            Log.e(TAG, hashCode.toString() + " 首次取颜色值")
            var serverColor: String? = null
            // Assumes currentPosition is within banner.items.
            val data = banner.items.get(currentPosition).data
            if (data != null) serverColor = (data as Data?)?.color
            if (!TextUtils.isEmpty(serverColor)) {
                try {
                    Log.e(TAG, hashCode.toString() + " 使用服务器配置颜色")
                    colorMap[currentPosition] = Color.parseColor(serverColor)
                } catch (e: Exception) {
                    Log.e(TAG, "$hashCode  解析服务器配置的颜色异常,尝试去取图片的主题色")
                    e.printStackTrace()
                    readImageColor(currentPosition)
                }
            } else {
                Log.e(TAG, hashCode.toString() + "  取图片的主题色")
                readImageColor(currentPosition)
            }

            // Palette.generate with a listener is asynchronous, so after readImageColor there is
            // usually no entry yet and nothing is painted; the next selection of this page then
            // finds the cached swatch.
            val color = colorMap[currentPosition]
            if (color == null) {
                return
            }
            setNavColor(color)
            Log.e(TAG, hashCode.toString() + " 设置已有的颜色值")
        } else {
            setNavColor(cachedColor)
            Log.e(TAG, hashCode.toString() + " 设置已有的颜色值")
        }
    }

    /**
     * Finds the page by its index tag and picks the vibrant swatch, else muted, else light muted,
     * from at most 10 colours. A missing page or image view throws, which is caught here and
     * stores white for that page.
     */
    private fun readImageColor(currentPosition: Int) {
        try {
            val childAt = banner.viewPager.findViewWithTag<View>(currentPosition)
            val imageView = childAt.findViewById<ImageView>(R.id.image_banner)
            if (imageView.drawable != null && imageView.drawable is BitmapDrawable) {
                val bitmapDrawable = imageView.drawable as BitmapDrawable?
                Palette.from(bitmapDrawable!!.bitmap).maximumColorCount(10).generate(Palette.PaletteAsyncListener { palette ->

                    if (palette != null) {
                        var vibrantSwatch = palette.vibrantSwatch
                        if (vibrantSwatch == null) {
                            vibrantSwatch = palette.mutedSwatch
                            if (vibrantSwatch == null) {
                                vibrantSwatch = palette.lightMutedSwatch
                            }
                        }
                        if (vibrantSwatch != null) {
                            colorMap[currentPosition] = vibrantSwatch.rgb
                        }
                    }
                })
            }
        } catch (e: Exception) {
            Log.e(TAG, "取图片的主题异常了  设置当前颜色为 白色" + e.message)
            e.printStackTrace()
            colorMap[currentPosition] = Color.WHITE
        }
    }

    /**
     * currentColor is updated before the special_effect checks, so with special_effect 1, or 2
     * while refreshing at TwoLevel, the colour counts as set although nothing is painted.
     */
    private fun setNavColor(color: Int) {
        if (topLevelNav == null) {
            //兼容组件不在二级导航
            return
        }
        if (currentColor == color) {
            Log.e(TAG, hashCode.toString() + "  " + color + " 颜色一致 不再设置")
            return
        }
        Log.e(TAG, hashCode.toString() + "  设置颜色 " + color)
        currentColor = color


        var specialEffect = topLevelNav?.navigate?.special_effect
        if (specialEffect == 1) {
            return
        }

        if (specialEffect == 2) {
            if (refreshLayout?.state == RefreshState.TwoLevel) {                //如果是达到了二级刷新的状态,不设置组件颜色
                return
            }
        }

        refreshLayout?.setCmp26Style(color)

        thirdNav?.apply {
            setNavigateBgColor(color)
        }

        // Without a second nav, the top nav's background, its image and the activity's navigation
        // bar are painted directly.
        if (secondNav == null) {
            topLevelNav?.also {
                if (it != null) {
                    it.top_back_ground?.setBackgroundColor(color)
                }

                topLevelNav?.top_back_ground?.setImageDrawable(null)
                if (activity is NavigateActivity) {
                    ((activity) as NavigateActivity?)?.apply {
                        refreshNavBarColor(color)
                    }
                }
                return
            }
        }

        // With a second nav, painting happens only while its current page is the one holding
        // topLevelNav.
        secondNav?.also {
            val index = it.contentFragmentAdapter?.list?.indexOf(topLevelNav)  //顶级导航在二级导航列表中的位置
            if (topLevelNav != null) {
                val currentItem = it.viewPager?.currentItem
                if (currentItem == index) {                                                         //选中
                    it.setTabAndEditViewColorWithImmersion(true)
                    it.top_back_ground?.setBackgroundColor(color)

                    it.top_back_ground?.setImageDrawable(null)

                    it.tabView()?.setBackgroundColor(color)

                    if (it.activity is NavigateActivity) {
                        ((it.activity) as NavigateActivity?)?.apply {
                            refreshNavBarColor(color)
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebinding the same object is skipped; otherwise every cached colour and banner item is reset
     * before loading.
     */
    fun setViewHolderData(componentItem: ComponentItem) {
        if (componentItem === this.componentItem) return

        this.componentItem = componentItem
        colorMap.clear()

        banner.cleanAll()
        banner.autoSwitch = false
        bannerTitles.clear()
        bannerImages.clear()

        // Height is width / 1.7857143 truncated, e.g. 1080 px gives 604 px.
        val bannerHeight = (widthPixels / 1.7857143f).toInt()
        if (contentLayout.layoutParams == null) { //当前所处页面没尺寸数据
            // Without layout params yet, the height is set just before the first draw; the
            // listener removes itself first so it runs only once.
            contentLayout.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    contentLayout.viewTreeObserver.removeOnPreDrawListener(this)
                    contentLayout.layoutParams.height = bannerHeight
                    contentLayout.requestLayout()
                    return true
                }
            })
        } else { //当前所处页面有尺寸数据
            contentLayout.layoutParams.height = bannerHeight
            contentLayout.requestLayout()
        }
        try {
            // An exception anywhere in the loop stops it, keeping the items added so far with auto
            // switching left off.
            val elementJsonArray = componentItem.orginDataObject.optJSONArray("element")
            if (elementJsonArray != null) {
                val pay_a_pei = itemView.context.resources.getString(R.string.pay_a_pei)

                val pay_label_size = itemView.resources.getDimension(R.dimen.pay_label_size)
                val pay_label_bgradius = itemView.resources.getDimensionPixelSize(R.dimen.pay_label_bgradius)

                for (i in 0 until elementJsonArray.length()) {
                    val elementJsonObject = elementJsonArray.optJSONObject(i)
                    val iconTitle = payTips(elementJsonObject, itemView.context, pay_a_pei, pay_label_size, pay_label_bgradius)
                    // optString returns "" for a missing key, and an empty icon_color makes
                    // optSetColor fall back to the image's palette.
                    val iconUrl = elementJsonObject.optString("icon")
                    val icon_color = elementJsonObject.optString("icon_color")

                    bannerTitles.add(iconTitle)
                    bannerImages.add(iconUrl)

                    banner.addItem(i, Data(iconTitle, iconUrl, icon_color))
                }

                itemSize = banner.items.size
                banner.autoSwitch = itemSize > 1 //如果多于1页才能轮播
                banner.updateLayout()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only unregisters the page listener; isFind stays true, so findLayerWrapper won't register it
     * again for this holder.
     */
    fun removedHandle() {
        secondNav?.viewPager?.removeOnPageChangeListener(this)
    }

}
