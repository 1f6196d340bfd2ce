/*
 * Shows a web page inside the app with a title bar, a back button and an optional share button.
 * The companion `start` either hands route URLs to `UrlRouter` or packs the URL, title, share flag
 * and share info into an intent, which `onCreate` reads back. `onCreate` configures the WebView,
 * registers the JavaScript bridge, sets the session cookie from `SessionStore` and only then loads
 * the URL. The two client classes log loaded resources, call `hideLoading` once loading finishes,
 * and fill in the title from the page. Back presses walk the page history first, and pause and
 * resume are passed on to the WebView.
 */
package com.netease.huajia.ui.common.webapi

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView

import com.netease.huajia.R
import com.netease.huajia.core.model.share.ShareInfo

import com.netease.huajia.router.UrlRouter
import com.netease.huajia.data.SessionStore
import app.ui.base.BaseActivity
import com.netease.huajia.ui.base.IntentHandler
import com.netease.huajia.util.AppLogger
import com.netease.huajia.util.ShareHelper
import com.netease.huajia.util.setOnSafeClick

import java.net.URL

class WebViewActivity : BaseActivity() {

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
        const val EXTRA_NEED_SHARE = "need_share"
        const val EXTRA_SHARE_INFO = "share_info"

        /**
         * A null url does nothing at all, and route URLs never open this activity. Otherwise the
         * intent goes to `handler` if one is given, or to `startActivity`, and the caller's
         * `finishAnimated` is then called in both cases.
         */
        fun start(activity: BaseActivity,
                  handler: IntentHandler? = null,
                  url: String?,
                  title: String?,
                  needShare: Boolean = false,
                  shareInfo: ShareInfo? = null) {
            if (url != null) {
                if (UrlRouter.isRouteUrl(url)) {
                    UrlRouter.route(activity, url)
                } else {
                    val intent = Intent(activity, WebViewActivity::class.java)
                    intent.putExtra(EXTRA_URL, url)
                    intent.putExtra(EXTRA_TITLE, title)
                    intent.putExtra(EXTRA_NEED_SHARE, needShare)
                    // Share info is attached only when sharing is requested, which matches
                    // `onCreate` reading it only in that case.
                    if (needShare) {
                        intent.putExtra(EXTRA_SHARE_INFO, shareInfo)
                    }
                    if (handler == null) {
                        activity.startActivity(intent)
                    } else {
                        handler.handle(intent)
                    }
                    activity.finishAnimated()
                }
            }
        }
    }

    override fun finish() {
        super.finish()
        releaseResources()
    }

    /**
     * Back first steps through the WebView's page history, and the activity handles back normally
     * only from the first page.
     */
    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.webView)
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_web_view)

        val webView = findViewById<WebView>(R.id.webView)
        val mWebChromeClient = MyWebChromeClient()
        val mWebViewClient = MyWebViewClient()

        WebViewConfigurator(this, webView, mWebChromeClient, mWebViewClient).setup()

        initActionBar()

        val url = intent.getStringExtra(EXTRA_URL)
        val title = intent.getStringExtra(EXTRA_TITLE)
        val needShare = intent.getBooleanExtra(EXTRA_NEED_SHARE, false)
        // The `as?` cast gives null instead of throwing when the extra is missing or is not a
        // `ShareInfo`.
        val shareInfo: ShareInfo? = if (needShare) {
            intent.getSerializableExtra(EXTRA_SHARE_INFO) as? ShareInfo
        } else {
            null
        }
        val webTitle = findViewById<TextView>(R.id.webTitle)
        webTitle.text = title
        val more = findViewById<RelativeLayout>(R.id.more)
        more.visibility = if (needShare) View.VISIBLE else View.GONE

        val webView2 = findViewById<WebView>(R.id.webView)
        val jsHandler = JsHandler(this)
        // Page scripts reach `JsHandler` through a global object named `android`. It is registered
        // before `loadUrl`, so it is already present for the first page.
        webView2.addJavascriptInterface(AndroidJsInterface(jsHandler), "android")

        val cookieManager: CookieManager = CookieManager.getInstance()
        // Session cookies from earlier pages are cleared and flushed before the new cookie is set,
        // so the loaded page sees only this session.
        cookieManager.removeSessionCookies(null)
        cookieManager.flush()
        cookieManager.setAcceptCookie(true)
        val customCookie = SessionStore.cookie()
        // Without a stored cookie, fall back to the session id for the page's host
        if (customCookie.isNullOrEmpty()) {
            val host = URL(url).host
            val session = SessionStore.session()
            cookieManager.setCookie(host, "sid=" + session?.sid)
        } else {
            // The stored cookie string is set for the full page URL instead of just its host.
            cookieManager.setCookie(url, SessionStore.cookie())
        }
        webView2.loadUrl(url)

        val back = findViewById<RelativeLayout>(R.id.back)
        back.setOnSafeClick { finish() }
        val cMore = findViewById<RelativeLayout>(R.id.more)
        cMore.setOnSafeClick { share(shareInfo) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Replaces the page with a blank one so that its content stops after the activity is
        // destroyed.
        findViewById<WebView>(R.id.webView).loadUrl("about:blank")
    }

    override fun onPause() {
        super.onPause()
        findViewById<WebView>(R.id.webView).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.webView).onResume()
    }

    private fun share(info: ShareInfo?) {
        ShareHelper.show(this, ShareDialogListener(this, info))
    }

    inner class MyWebViewClient : WebViewClient() {

        override fun onLoadResource(view: WebView?, url: String?) {
            AppLogger.info("onLoad url: $url")
            super.onLoadResource(view, url)
        }
    }

    inner class MyWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Progress values below 100 are ignored, so the loading indicator stays until the page
            // has fully loaded.
            if (newProgress == 100) {
                hideLoading()
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            val webTitle = findViewById<TextView>(R.id.webTitle)
            // A title passed by the caller takes precedence, and the page's own title fills the
            // bar only when the caller gave none.
            if (webTitle.text.toString().isEmpty()) {
                webTitle.text = title
            }
        }
    }
}
