/*
 * Shows a program's ArticleItem content as an HTML page inside a WebView. newInstance stores the
 * item in the arguments, initArgs reads it back, initView configures the WebView, and initOther
 * renders the item through updateUI. updateUI can also be called later with a new item. It also
 * writes that item into the arguments, fills two script placeholders from MMKV, loads the HTML,
 * and after a post closes the state view and makes the WebView visible. The WebView's timers and
 * lifecycle follow the fragment's onResume and onPause, and its cache is set up and cleared
 * through WebViewUtils.
 */
package com.fenralia.app.newsmodule.fragment.audio.live

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.util.WebViewUtils
import com.tencent.mmkv.MMKV

class AudioLiveColumnHomeIntroFragment : HqyNavFragment() {

    /**
     * Holds the item currently shown; it is read from the arguments in initArgs and replaced by
     * each call to updateUI.
     */
    private var programArticleItem: ArticleItem? = null;


    companion object {
        /**
         * title defaults to an empty string. Both values are stored in the arguments Bundle under
         * "title" and "data".
         */
        fun newInstance(title: String? = "", articleItem: ArticleItem?): AudioLiveColumnHomeIntroFragment {
            val args = Bundle()
            args.putString("title", title)
            args.putParcelable("data", articleItem)
            val fragment = AudioLiveColumnHomeIntroFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_program_home_intro;
    }

    override fun initArgs() {
        super.initArgs();
        programArticleItem = arguments?.getParcelable("data");

    }

    override fun initView() {
        // loadingView is assigned before initStateView, which runs next.
        loadingView = view?.findViewById(R.id.mLoadingView)
        initStateView()
        initWebView();
    }

    fun initWebView() {
        // view!! throws if this runs while the fragment has no view. Each later access looks the
        // WebView up again by R.id.webView.
        val mWebSettings: WebSettings = view!!.findViewById<WebView>(R.id.webView).settings
        mWebSettings.javaScriptEnabled = true
        mWebSettings.textSize = WebSettings.TextSize.NORMAL
        mWebSettings.javaScriptCanOpenWindowsAutomatically = true
        //设置支持缩放
        mWebSettings.setSupportZoom(true)
        mWebSettings.builtInZoomControls = true

        mWebSettings.displayZoomControls = false
        mWebSettings.useWideViewPort = true
        mWebSettings.loadWithOverviewMode = true
        mWebSettings.savePassword = false
        mWebSettings.saveFormData = true
        mWebSettings.databaseEnabled = true
        mWebSettings.loadsImagesAutomatically = true
        mWebSettings.defaultTextEncodingName = "utf-8"
        mWebSettings.defaultFontSize = 16
        mWebSettings.minimumFontSize = 8
        // The third-party cookie setting is applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val instance = CookieManager.getInstance()
            instance.setAcceptThirdPartyCookies(view?.findViewById(R.id.webView), true)
        }
        mWebSettings.setGeolocationEnabled(true)
        mWebSettings.pluginState = WebSettings.PluginState.ON_DEMAND

        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)

        //允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            mWebSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        //自动播放音频
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebSettings.mediaPlaybackRequiresUserGesture = false
        }
        // File URLs may not reach other origins or other files, while content URL access stays
        // enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebSettings.allowUniversalAccessFromFileURLs = false
            mWebSettings.allowFileAccessFromFileURLs = false
            mWebSettings.allowContentAccess = true

            mWebSettings.setAppCacheEnabled(true)
        }
        // Caching is handed to WebViewUtils, and onDestroyView clears the same WebView through
        // WebViewUtils.clearCache.
        WebViewUtils.setCache(requireContext(), view?.findViewById(R.id.webView));
    }

    override fun onResume() {
        super.onResume()
        // The WebView and its timers are resumed here, and onPause pauses them in the reverse
        // order.
        view!!.findViewById<WebView>(R.id.webView).onResume()
        view!!.findViewById<WebView>(R.id.webView).resumeTimers()
    }

    override fun onPause() {
        super.onPause()
        view!!.findViewById<WebView>(R.id.webView).pauseTimers()
        view!!.findViewById<WebView>(R.id.webView).onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        WebViewUtils.clearCache(view?.findViewById(R.id.webView))
    }

    override fun initOther() {
        super.initOther()
        initListener()
        // The first render uses the item read from the arguments in initArgs.
        updateUI(programArticleItem)
    }

    fun updateUI(articleItem: ArticleItem?) {
        arguments?.putParcelable("data", articleItem) // an answer before the page is attached: initArgs/initOther show it
        // Past this guard, requireActivity and view!! need an attached activity that is not
        // finishing. The item is already stored in the arguments above this check.
        if (activity == null || requireActivity().isFinishing) {
            return;
        }
        programArticleItem = articleItem
        // Null or empty content becomes "", which loads an empty page.
        var content = if (!TextUtils.isEmpty(articleItem?.content)) articleItem?.content else ""
        //替换
        try {
            // Both snippets come from the default MMKV instance, and each replaces its placeholder
            // wherever it appears. If an exception is thrown, content keeps whatever replacements
            // were already made.
            val js = MMKV.defaultMMKV().getString("BASE_JS_STRING", "")
            val head = MMKV.defaultMMKV().getString("BASE_JS_STRING_HEAD", "")
            if (js != null && head != null) {
                content = content?.replace("#appfactoryContentJS#", js)
                content = content?.replace("#appfactoryContentJSHead#", head)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The HTML is loaded as UTF-8 text/html with no base URL and no history URL.
        view!!.findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)

        val webView: WebView = view!!.findViewById<WebView>(R.id.webView)
        // post runs the block later on the UI thread, after the load call, so the WebView is
        // revealed only once the content has been handed to it.
        webView.post {
            closeStateView()
            if (webView.visibility == View.GONE) {
                webView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Called from initOther; it has no body.
     */
    private fun initListener() {

    }

}
