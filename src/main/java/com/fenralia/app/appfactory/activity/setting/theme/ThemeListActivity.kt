/*
 * Shows a two-column, paged grid of themes fetched from the server and lets the user restore the
 * default theme. onCreate reads the in-use theme from MMKV, wires the restore button, builds the
 * grid and adapter, then loads the first page through getAppTheme. Refresh and load-more reset or
 * advance the shared page counter and lock both gestures until getAppTheme's observer unlocks
 * them. A first-page response replaces the adapter's list and later pages append to it. When a
 * detail screen opened from the adapter returns RESULT_THEME_CHANGED, the restore tint and the
 * selected mark are refreshed from MMKV.
 */
package com.fenralia.app.appfactory.activity.setting.theme

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.home.theme.ThemeManager
import com.fenralia.app.appfactory.activity.home.theme.ThemeMeta
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecoration
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mmkv.MMKV

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_setting_theme.*

import org.json.JSONObject

class ThemeListActivity : BaseBackActivity4NoDetail(), OnRefreshLoadMoreListener {
    /**
     * Set to true only by the restore click, just before ThemeManager.setTheme runs.
     */
    var skipAnimation = false

    override fun getLayoutResID(): Int {
        return R.layout.activity_setting_theme
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setLightMode(this)
        back_home.text = "主题皮肤"
        iv_back.setOnClickListener { finish() }
        // A null result means no theme has been stored, so there is nothing to restore and the
        // button is hidden.
        val theme =
            MMKV.defaultMMKV().decodeParcelable(ThemeManager.IN_USE_THEME, ThemeMeta::class.java)
        if (theme == null) {
            restore.visibility = View.GONE
        } else {
            restore.setTextColor(DefaultBgUtil.getTintColor(this))
            restore.setOnClickListener {
                // Epoch seconds. The bounds are strict, so with start 100 and end 200 a time of
                // 150 blocks restoring, while 100 or 200 allows it. The check uses the theme read
                // in onCreate, not one picked later.
                val times = System.currentTimeMillis() / 1000
                // Restoring is blocked while a scheduled theme is active or the app is in grey mode
                if (!(theme.use_type == 1 && theme.use_start_time < times && times < theme.use_end_time) && AppFactoryGlobalConfig.getAppServerConfigInfo(
                        this
                    ).is_grey != 1
                ) {
                    skipAnimation = true
                    // Applies the theme returned by ThemeManager.getDefaultTheme.
                    ThemeManager.setTheme(this, ThemeManager.getDefaultTheme())
                } else {
                    toast("当前时间段暂不支持修改主题！")
                }
            }
        }
        mRecyclerView.layoutManager = GridLayoutManager(this, 2)
        // The 14dp gap is converted to pixels and the column count matches the layout manager's 2.
        mRecyclerView.addItemDecoration(GridSpacingItemDecoration(2, Utility.dpToPx(this, 14f), true))
        // The adapter reads the in-use theme id from MMKV in its init, so the selected mark is set
        // before any data arrives.
        adapter = ThemeListAdapter(this)
        mRecyclerView.adapter = adapter
        mRefreshLayout.setOnRefreshLoadMoreListener(this)
        // The page field is initialised at construction, so this first request asks for page 1.
        getAppTheme()
    }

    /**
     * One-based page counter shared by onRefresh, onLoadMore and the response observer.
     */
    var page = 1
    var adapter: ThemeListAdapter? = null

    fun getAppTheme() {
        // Asks for ten themes per page. Work runs on the computation scheduler and results come
        // back on the main thread, because the observer touches views.
        DataInvokeUtil.getLanmeLorApi().getTheme(page, 10).subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onComplete() {}
                override fun onError(e: Throwable) {
                    mLoadingView.visibility = View.GONE
                    mRefreshLayout.setEnableRefresh(true)
                    mRefreshLayout.setEnableLoadMore(true)
                    mRefreshLayout.finishRefresh()
                    mRefreshLayout.finishLoadMore()
                    // A failed later page is asked for again on the next load-more.
                    if (page > 1) page--
                }

                override fun onSubscribe(d: Disposable) {}
                override fun onNext(jsonObject: JSONObject) {
                    // Gestures are re-enabled and both spinners finished before the state check,
                    // so a response with state false or without paging still unlocks the list.
                    mRefreshLayout.setEnableRefresh(true)
                    mRefreshLayout.setEnableLoadMore(true)
                    mRefreshLayout.finishRefresh()
                    mRefreshLayout.finishLoadMore()
                    if (jsonObject.optBoolean("state")) {
                        val dataObject = jsonObject.optJSONObject("data")
                        if (dataObject != null) {
                            val metaArray = dataObject.optJSONArray("meta")
                            if (metaArray != null) {
                                // Gson turns the meta array into ThemeMeta objects through a
                                // TypeToken, so the generic list type survives erasure.
                                val list: List<ThemeMeta> = Gson().fromJson(
                                    metaArray.toString(),
                                    object : TypeToken<List<ThemeMeta?>?>() {}.type
                                )
                                // Page 1 comes from onRefresh or onCreate and replaces the list.
                                // Any later page appends.
                                if (page == 1) {
                                    adapter?.setList(list)
                                } else {
                                    adapter?.addList(list)
                                }
                            }
                            // If paging is absent, load-more stays enabled.
                            val paging = dataObject.optJSONObject("paging")
                            if (paging != null) {
                                // When currentPage equals lastPage, for example 3 and 3, load-more
                                // is switched off.
                                if (paging.optInt("currentPage") == paging.optInt("lastPage")) {
                                    mRefreshLayout.finishLoadMoreWithNoMoreData()
                                } else {
                                    mRefreshLayout.finishLoadMore()
                                }
                            }
                        }
                    } else if (page > 1) {
                        // A refused later page is asked for again on the next load-more.
                        page--
                    }
                    // Hides the first-load spinner after any response, whatever its state.
                    mLoadingView.visibility = View.GONE
                }
            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes the response replace the list instead of appending to it.
        page = 1
        // Both gestures stay locked until the observer answers, so the page counter cannot change
        // while a request is in flight.
        mRefreshLayout.setEnableRefresh(false)
        mRefreshLayout.setEnableLoadMore(false)
        getAppTheme()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is advanced before the request. A failed request steps it back.
        page++
        mRefreshLayout.setEnableRefresh(false)
        mRefreshLayout.setEnableLoadMore(false)
        getAppTheme()
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 is the request code ThemeListAdapter uses when it opens ThemeDetailActivity.
        if (requestCode == 1001 && resultCode == ThemeManager.RESULT_THEME_CHANGED) {
            restore.setTextColor(DefaultBgUtil.getTintColor(this))
            // If no theme is stored, this becomes null and no item shows the selected tag.
            adapter?.currentId = MMKV.defaultMMKV().decodeParcelable(
                ThemeManager.IN_USE_THEME,
                ThemeMeta::class.java
            )?.id
            // A full redraw clears the old selected mark and shows the new one.
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * All transitions of this activity go through here. They run without animation once
     * skipAnimation is set.
     */
    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        if (skipAnimation) {
            super.overridePendingTransition(0, 0)
        } else {
            super.overridePendingTransition(enterAnim, exitAnim)
        }
    }
}
