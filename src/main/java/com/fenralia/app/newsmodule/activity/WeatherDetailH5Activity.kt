/*
 * Shows the weather page in a WebView, given its address in the intent extra. super.onCreate must
 * have inflated the layout from getLayoutResID, because weatherWeb is looked up right after it.
 */
package com.fenralia.app.newsmodule.activity

import android.os.Bundle
import android.webkit.WebView
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R

/** The weather page (extra "WEATHER_URL") in a web view. */
class WeatherDetailH5Activity : BaseBackActivity() {
    override fun getLayoutResID() = R.layout.activity_weather_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.weather_title)
        findViewById<WebView>(R.id.weatherWeb).loadUrl(intent.getStringExtra("WEATHER_URL") ?: "")
    }
}
