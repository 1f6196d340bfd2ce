package com.netease.huajia.web.ui

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import app.nav.ActivityNavigator
import app.repository2.LoginManager
import app.route.WebNavigator
import com.netease.huajia.R
import coreui.CoreActivity
import web.WebViewConfigurator

/**
 * The app's web page screen, which app/route/WebNavigator opens by this class name with its [WebNavigator.WebArgs]
 * (no file of the first commit holds it under this name; written from that caller). The page gets the
 * session's `sid` cookie for its host; the title is the caller's, or the page's own when [WebNavigator.WebArgs.syncTitle]
 * asks for it or the caller gave none and [WebNavigator.WebArgs.syncTitleIfBlank] is set; a [WebNavigator.WebArgs.titleIcon]
 * shows beside it and opens [WebNavigator.WebArgs.faqUrl]. The web view gets the app's settings and JS bridge
 * (web/WebViewConfigurator; [WebNavigator.WebArgs.isEPay] picks the ePay user agent).
 */
class WebActivity : CoreActivity() {

    // A signed-out user may stay on this page (home, search or a link opens it): its resume sends no home broadcast.
    override val shouldHandleOnResume = false

    private val args: WebNavigator.WebArgs by lazy { ActivityNavigator.getArgs<WebNavigator.WebArgs>(intent)!! }

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        webView = findViewById<WebView>(R.id.web_view)!!
        val title = findViewById<TextView>(R.id.web_title)!!
        title.text = args.title

        findViewById<View>(R.id.web_back)!!.setOnClickListener { finish() }
        val titleIcon = findViewById<ImageView>(R.id.web_title_icon)!!
        args.titleIcon?.let { icon ->
            titleIcon.setImageResource(icon)
            titleIcon.visibility = View.VISIBLE
            titleIcon.setOnClickListener { args.faqUrl?.let { WebNavigator.open(this, it) } }
        }

        // The app's web settings, user agent (an ePay page's own), cookies and JS bridge.
        WebViewConfigurator.configureWebView(webView, args.isEPay == true, object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, pageTitle: String?) {
                super.onReceivedTitle(view, pageTitle)
                if (args.syncTitle || (args.syncTitleIfBlank && args.title.isNullOrBlank())) {
                    title.text = pageTitle
                }
            }
        })
        // Back goes back in the page's history first, then closes the screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (webView.canGoBack()) webView.goBack() else finish()
            }
        })

        val url = args.url ?: return
        val host = Uri.parse(url).host
        val sid = LoginManager.userId
        if (host != null && sid != null) {
            CookieManager.getInstance().setCookie(host, "sid=$sid")
        }
        webView.loadUrl(url)
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
