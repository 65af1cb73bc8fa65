/*
 * Turns on DOM storage and the default cache mode for a web view, or clears its cache; a null view
 * is skipped.
 */
package com.fenralia.app.util

import android.content.Context
import android.webkit.WebSettings
import android.webkit.WebView

/** The cache settings of the app's web views. */
object WebViewUtils {
    @JvmStatic
    fun setCache(context: Context, webView: WebView?) {
        webView?.settings?.domStorageEnabled = true
        webView?.settings?.cacheMode = WebSettings.LOAD_DEFAULT
    }

    @JvmStatic
    fun clearCache(webView: WebView?) {
        webView?.clearCache(true)
    }
}
