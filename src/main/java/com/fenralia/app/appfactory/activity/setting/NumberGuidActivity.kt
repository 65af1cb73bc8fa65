/*
 * Shows a guide page whose HTML comes from the server. onCreate titles the screen from the
 * LINK_TITLE extra, requests numberGuide off the main thread, and on a successful reply loads
 * data.meta.number_guide into the layout's WebBrowser. The other overrides set the layout and
 * colors.
 */
package com.fenralia.app.appfactory.activity.setting

import android.graphics.Color
import android.os.Bundle

import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.view.WebBrowser
import com.fenralia.app.reslib.util.DataInvokeUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class NumberGuidActivity: BaseBackActivity() {
    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var title = intent.getStringExtra("LINK_TITLE")
        setTitle(title)
        mTitileBar.setBackgroundColor(Color.WHITE)

        // The request runs on the io scheduler, and the result is delivered on the main thread, so
        // the WebBrowser is touched only from the UI thread.
        DataInvokeUtil.getLanmeLorApi().numberGuide
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<JSONObject> {
                    // The page stays blank unless state is true and both data and meta objects are
                    // present.
                    if (it != null && it.optBoolean("state")) {
                        var jData = it.optJSONObject("data")
                        if (jData != null) {
                            var jMeta = jData.optJSONObject("meta")
                            if (jMeta != null) {
                                var text = jMeta.optString("number_guide")
                                if (text != null) {
                                    var webBrowser = findViewById<WebBrowser>(R.id.webView)

                                    // The HTML is loaded with an about:blank base URL and no
                                    // history URL, so relative links in the guide have no real
                                    // base.
                                    webBrowser.loadDataWithBaseURL(
                                            "about:blank",
                                            text,
                                            "text/html",
                                            "UTF-8",
                                            null
                                    )
                                }
                            }
                        }
                    }
                }, Consumer<Throwable> {
                    // A failed request leaves the page empty as well.
                    it.printStackTrace()
                })


    }

    /**
     * This layout must contain R.id.webView, which the success handler looks up.
     */
    override fun getLayoutResID(): Int {
        return R.layout.activity_number_guid;
    }

    override fun getContent_show_top_color(): String {
        return "#333333"
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }
}
