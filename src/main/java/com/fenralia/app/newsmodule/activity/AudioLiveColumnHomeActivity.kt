/*
 * Shows the home screen of one audio live column: a collapsing header with the column's logo and
 * title above a three-tab pager of intro, programme list and recommendations. onCreate binds the
 * views, reads the ArticleItem and CatalogItem that startActivity put in the intent, builds the
 * share popup, then calls changeProgramToUpdateUI. That call fills the header, rebuilds the tabs
 * and requests the column detail; the detail's "meta" replaces programArticleItem and is passed to
 * the intro tab. An app-bar offset listener fades the title bar in as the header collapses, swaps
 * icon and status-bar styles, and turns list refresh on only when fully expanded.
 */
package com.fenralia.app.newsmodule.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.assembly.adapter.CatalogContentFragmentAdapter
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.fragment.INaviateState
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.audio.live.AudioLiveColumnHomeIntroFragment
import com.fenralia.app.newsmodule.fragment.audio.live.AudioLiveColumnHomeProgrammeListFragment
import com.fenralia.app.newsmodule.fragment.audio.live.AudioLiveColumnHomeRecommendListFragment
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.share.utils.ShareGridDataUtil
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.util.ClickUtils
import com.fenralia.app.util.DataUtils
import com.utils.DisplayUtil
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import kotlin.math.abs

/**
 * As an IChangeProgram, the screen can switch to another column in place: changeProgramToUpdateUI
 * reruns the header, tab and request setup without starting a new activity.
 */
class AudioLiveColumnHomeActivity : BaseBackActivity(), View.OnClickListener, IChangeProgram {

    private var mTitleStr: String? = null //尽量不要用this.title属性，getTitle在Activity里面有用，并且与这个值不一样

    /**
     * The column being shown. It comes from the "data" extra, is replaced on each
     * changeProgramToUpdateUI call and again by the server's meta, and is what the share popup and
     * new tabs receive.
     */
    private var programArticleItem: ArticleItem? = null
    /**
     * Set only from the "catalogItem" extra and may be null; the detail request then sends an
     * empty catid.
     */
    private var programCatalogItem: CatalogItem? = null
    /**
     * Index of the selected tab, kept by onPageSelected and saved in onSaveInstanceState;
     * initFragment sets it to 1 each time it builds the tabs, which happens after initData reads
     * the saved value.
     */
    private var mCurrentPosition = 0

    private var toolbar: Toolbar? = null
    private var view_titlebar_bg: View? = null
    private var tv_top_title: TextView? = null
    private var iv_back: ImageView? = null
    private var iv_share: ImageView? = null
    private var iv_logo: CornerBlurView? = null
    private var tv_title: TextView? = null
    private var iv_top_bg: ImageView? = null
    private var appBarLayout: AppBarLayout? = null
    private var collapsingToolbarLayout: CollapsingToolbarLayout? = null
    private var slidingTabLayout: SlidingTabLayout? = null
    private var viewPager: ViewPager? = null

    var shareGridDataUtil: ShareGridDataUtil? = null
    var sharePopGridWindow: SharePopGridWindow? = null

    /**
     * mTitles and mFragments are parallel lists: the adapter's getPageTitle indexes mTitles by the
     * same position the pager uses in mFragments, so both must be filled in the same order.
     */
    private val mTitles = ArrayList<String>()
    private val mFragments = ArrayList<Fragment>()
    private var mAdapter: CatalogContentFragmentAdapter? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_program_home
    }

    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    override fun getBarTextColorIsDefault(): Boolean {
        return false
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData(savedInstanceState)
        initListener()
    }

    /**
     * Only onPageSelected does work: it records the position and calls choosed() on the page if it
     * implements INaviateState; the size checks keep an empty list or an out-of-range position
     * from throwing.
     */
    val onPageChangeListener = object  : ViewPager.OnPageChangeListener{
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        override fun onPageSelected(position: Int) {
            mCurrentPosition = position
            if (mFragments.size > 0 && mFragments.size > position && mFragments[position] is INaviateState) {
                (mFragments[position] as INaviateState).choosed()
            }
        }
    }

    /**
     * Must run before initData, whose title-bar sizing reads view_titlebar_bg's layout params.
     */
    fun initView() {
        view_titlebar_bg = findViewById<View>(R.id.view_titlebar_bg)
        toolbar = findViewById<Toolbar>(R.id.titleLayout)
        tv_top_title = findViewById<TextView>(R.id.tv_top_title)
        iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_share = findViewById<ImageView>(R.id.iv_share)
        iv_logo = findViewById<CornerBlurView>(R.id.iv_logo)
        tv_title = findViewById<TextView>(R.id.tv_title)
        iv_top_bg = findViewById<ImageView>(R.id.iv_top_bg)
        appBarLayout = findViewById<AppBarLayout>(R.id.appBarLayout)
        collapsingToolbarLayout =
            findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)
        slidingTabLayout = findViewById<SlidingTabLayout>(R.id.slidingTabLayout)
        viewPager = findViewById<ViewPager>(R.id.viewPager)
    }

    /**
     * The isRegistered check keeps EventBus from throwing on a second registration of the same
     * subscriber.
     */
    private fun initData(savedInstanceState: Bundle?) {
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        if(savedInstanceState != null){
            mCurrentPosition = savedInstanceState.getInt("currentTabPosition", 0)
        }

        mTitleStr = intent.getStringExtra("title")
        programArticleItem = intent.getParcelableExtra("data")
        programCatalogItem = intent.getParcelableExtra("catalogItem")
        initShare()
        //设置标题栏背景高度
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(this)
        // The unchecked cast needs view_titlebar_bg to exist and sit in a ConstraintLayout. Worked
        // example: at density 3, 42dp is 126px; with a 72px status bar the height becomes 198px,
        // so the background also covers the status bar.
        val layoutParams = view_titlebar_bg?.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = DisplayUtil.dip2px(this@AudioLiveColumnHomeActivity, 42f) + statusBarHeight
        view_titlebar_bg?.layoutParams = layoutParams

        // Reads the same extra again, so the value equals programArticleItem as set just above.
        changeProgramToUpdateUI(intent.getParcelableExtra("data"))
    }

    /**
     * A null articleItem leaves both titles empty but still rebuilds the tabs and sends the
     * request with an empty id.
     */
    override fun changeProgramToUpdateUI(articleItem: ArticleItem?) {
        programArticleItem = articleItem

        tv_top_title?.text = programArticleItem?.title
        iv_logo?.load(programArticleItem?.logo, DisplayUtil.dip2px(this, 10f))
        tv_title?.text = programArticleItem?.title
        initFragment()
        getNewsDetail()
    }

    private fun initListener() {
        iv_back?.setOnClickListener(this)
        iv_share?.setOnClickListener(this)

        // A one-element array lets the lambda store the scroll range: collapsing-layout height
        // minus toolbar height. It is recomputed on each callback until it is positive.
        val yOff: IntArray = intArrayOf(0)
        // Posting delays listener setup until after layout, so measuredHeight and height are real
        // values rather than 0.
        collapsingToolbarLayout?.post {
            appBarLayout?.addOnOffsetChangedListener { layout, verticalOffset ->
                if (yOff[0] <= 0) {
                    //偏移量等于折叠的高度减去Toolbar高度
                    if (collapsingToolbarLayout != null && toolbar != null) {
                        yOff [0] = collapsingToolbarLayout!!.measuredHeight - toolbar!!.height
                    }
                }

                // verticalOffset is 0 when the header is fully open and grows negative as it
                // collapses. Example: collapsing height 600px and toolbar 150px give yOff 450, so
                // an offset of -450 or below counts as collapsed.
                val collapsed = abs(verticalOffset) >= yOff[0]//是否全部显示
                if (collapsed) {
                    // Collapsing
                    Log.d("APPTAG", "verticalOffset:" + verticalOffset + ",,,yOff[0]:" + yOff[0] + ",,,alpha:1")
                    view_titlebar_bg!!.alpha = 1f
                    tv_top_title?.alpha = 1f
                    findViewById<RelativeLayout>(R.id.rlayout_tab).setBackgroundResource(R.color.white)
                    iv_back?.setImageResource(R.drawable.icon_program_home_back_gray)
                    // mutate() gives this drawable its own state, so tinting it does not change
                    // other users of the same share icon resource.
                    val tintedDrawable = Utility.tintDrawable(Color.parseColor("#666666"),
                        ResourcesCompat.getDrawable(resources, R.drawable.icon_program_home_share, null)?.mutate())
                    iv_share?.setImageDrawable(tintedDrawable)
                    StatusBarUtil.setLightMode(this)
                    setEnableRefresh(false)
                } else {
                    findViewById<RelativeLayout>(R.id.rlayout_tab).setBackgroundResource(R.drawable.shape_user_home_tab_bg)
                    ///0~1
                    var rate = abs(verticalOffset * 1f / yOff[0])
                    view_titlebar_bg!!.alpha = rate
                    tv_top_title?.alpha = rate
                    Log.d("APPTAG", "verticalOffset:" + verticalOffset + ",,,yOff[0]:" + yOff[0] + ",,,rate:" + rate)
                    //完全展开状态
                    if (DataUtils.isFloatEquals(rate, 0f)) {
                        iv_back?.setImageResource(R.drawable.icon_program_home_back_white)
                        iv_share?.setImageResource(R.drawable.icon_program_home_share)
                        StatusBarUtil.setDarkMode(this)
                        setEnableRefresh(true)
                    } else {
                        iv_back?.setImageResource(R.drawable.icon_program_home_back_gray)

                        val tintedDrawable = Utility.tintDrawable(Color.parseColor("#666666"),
                            ResourcesCompat.getDrawable(resources, R.drawable.icon_program_home_share, null)?.mutate())
                        iv_share?.setImageDrawable(tintedDrawable)
                        StatusBarUtil.setLightMode(this)
                        setEnableRefresh(false)
                    }
                }
            }
        }
    }

    /**
     * Only the programme-list and recommend tabs are toggled; the intro tab is left as it is.
     */
    fun setEnableRefresh(enableRefresh: Boolean) {
        for (fragment in mFragments) {
            if (fragment is AudioLiveColumnHomeProgrammeListFragment) {
                fragment.setEnableRefresh(enableRefresh)
            } else if (fragment is AudioLiveColumnHomeRecommendListFragment) {
                fragment.setEnableRefresh(enableRefresh)
            }
        }
    }

    override fun onClick(v: View) {
        ClickUtils.delayClickable(v)
        when(v.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
            R.id.iv_share -> {
                sharePopGridWindow?.show(this)
            }
        }
    }

    /**
     * Popup item clicks pass the grid position and the current programArticleItem to
     * ShareGridClickUtil and are ignored while it is null; a new empty CatalogItem is passed, not
     * programCatalogItem.
     */
    protected fun initShare() {

        shareGridDataUtil = SBShareUtils()
        sharePopGridWindow = SharePopGridWindow(this)
        sharePopGridWindow!!.setShareGirdListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            if (programArticleItem != null) {
                ShareGridClickUtil.ShareGridClickHandle(shareGridDataUtil, position, programArticleItem, CatalogItem(), this, null)
            }
        })

        shareGridDataUtil?.initBaseShareGridData(this)
        sharePopGridWindow?.setShareGridAdaptorData(shareGridDataUtil?.BaseShareGridData)
    }

    /**
     * Rebuilds all three tabs on each call, creating new fragment instances and a new adapter.
     * Removing the page listener before adding it again keeps exactly one registration across
     * rebuilds.
     */
    fun initFragment() {
        viewPager?.visibility = View.VISIBLE
        mTitles.clear()
        mFragments.clear()

        mTitles.add(getString(R.string.program_home_tab_jianjie))
        mFragments.add(AudioLiveColumnHomeIntroFragment.newInstance(getString(R.string.program_home_tab_jianjie), programArticleItem))

        mTitles.add(getString(R.string.program_home_tab_jiemu))
        mFragments.add(AudioLiveColumnHomeProgrammeListFragment.newInstance(getString(R.string.program_home_tab_jiemu), programArticleItem))

        mTitles.add(getString(R.string.program_home_tab_tuijian))
        mFragments.add(AudioLiveColumnHomeRecommendListFragment.newInstance(getString(R.string.program_home_tab_tuijian), programArticleItem, programCatalogItem, this))

        mAdapter = object : CatalogContentFragmentAdapter(supportFragmentManager, mFragments) {
            override fun getPageTitle(position: Int): CharSequence {
                return mTitles[position]
            }
        }
        mAdapter!!.needDestory = false
        viewPager!!.adapter = mAdapter
        slidingTabLayout!!.setViewPager(viewPager)
        viewPager!!.removeOnPageChangeListener(onPageChangeListener)
        viewPager!!.addOnPageChangeListener(onPageChangeListener)

        // mTitles always holds three entries at this point, so the programme-list tab (index 1) is
        // selected on every rebuild.
        if (mTitles.size > 1) {
            mCurrentPosition = 1
            viewPager!!.setCurrentItem(1)
            // Posted so it runs after the pager has processed the new adapter and selection; the
            // tab may therefore receive choosed() both from onPageSelected and from this call.
            viewPager!!.post {if (mFragments.size > 0 && mFragments.size > mCurrentPosition && mFragments[mCurrentPosition] is INaviateState) {
                (mFragments[mCurrentPosition] as INaviateState).choosed()
            }}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the listener, the detail request and the EventBus subscription registered during
        // setup so none outlives the activity.
        viewPager?.removeOnPageChangeListener(onPageChangeListener)
        compositeDisposable.dispose()
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    companion object{
        @JvmStatic
        fun startActivity(context: Context?, articleItem: ArticleItem?, catalogItem: CatalogItem? = null) {
            if(null == context) {
                return;
            }
            var intent = Intent(context, AudioLiveColumnHomeActivity::class.java);
            intent.putExtra("title", articleItem?.getTitle());
            intent.putExtra("data", articleItem as Parcelable?);
            intent.putExtra("catalogItem", catalogItem as Parcelable?);
            context.startActivity(intent);
        }
    }

    /**
     * Stores the tab index before super so it is in the bundle initData reads on recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("currentTabPosition", mCurrentPosition)
        super.onSaveInstanceState(outState)
    }

    /**
     * Holds the detail request's subscription. getNewsDetail clears it before each call, and
     * onDestroy disposes it. It is initialised during construction, so it exists before onCreate
     * runs.
     */
    val compositeDisposable = CompositeDisposable()

    fun getNewsDetail() {
        // Only the latest column's answer counts: an earlier request still on its way is dropped.
        compositeDisposable.clear()
        // A null id or catid is sent as an empty string; the reply is handled through
        // RxUtils.schedulersTransformer.
        DataInvokeUtil.getLanmeLorApi().getArticleByIdWidthNidV2(programArticleItem?.id?.toString() ?: "", programCatalogItem?.catid ?: "", "0")
            .compose(RxUtils.schedulersTransformer())
            .subscribe ({ jsonObject ->
                if (isFinishing) {
                    return@subscribe
                }
                // The reply counts only when "state" is true. Without "meta", the current item is
                // kept, yet the intro tab is still refreshed with it.
                if (jsonObject.optBoolean("state")) {
                    val data = jsonObject.optJSONObject("data")
                    val meta = data?.optJSONObject("meta")
                    if (meta != null) {
                        programArticleItem = ArticleItem.parse(meta.toString())
                    }
                    // Only the intro tab gets the updated item; the two list tabs keep the item
                    // passed to their newInstance.
                    for (fragment in mFragments) {
                        if (fragment is AudioLiveColumnHomeIntroFragment) {
                            fragment.updateUI(programArticleItem)
                        }
                    }
                }
            }, { throwable ->
                if (isFinishing) {
                    return@subscribe
                }
            }, {

            },{disposable ->
                compositeDisposable.add(disposable)
            })
    }
}
