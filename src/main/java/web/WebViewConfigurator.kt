/*
 * Prepares a WebView for in-app pages by applying fixed settings and the supplied clients, plus a
 * user-agent suffix chosen by isEPay. It also sets session and config cookies, forces dark
 * rendering under the dark theme, and registers a JS interface built from an ApiContract. Cookie
 * targets and URL checks draw on trustedOrigins, which is rebuilt from the API base URL and the
 * app feature keys on every read, and on trustedConfigs from the repository. attachJsInterface is
 * separate from configureWebView: it exposes or withdraws a second interface named android, judged
 * only by the view's URL at the moment of the call.
 */
package web

import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.config2.ConfigStorage
import app.device.DeviceInfo
import app.network.PathProvider
import app.network.env.ThemeMode
import app.pay3.PayChannel
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.status2.PeriodStatus
import app.util2.AppUtils2
import com.netease.huajia.core.model.android_config.WebConfig
import com.netease.huajia.core.model.android_config.isFileAccessAllowed
import com.netease.huajia.core.model.android_config.isH5FaceVerifyEnabled
import com.netease.huajia.core.model.config.WebViewTrustedConfig
import com.netease.huajia.orders_base.model.AlipayElement
import com.netease.huajia.orders_base.model.EPayH5Element
import com.netease.huajia.orders_base.model.WxPayElement
import com.netease.huajia.web.util.api.WebInterface
import com.netease.huajia.web.util.api.model.AppInfoForWeb
import com.netease.huajia.web.util.api.model.PickImageType
import com.netease.huajia.web.util.api.model.TopBarBackgroundType
import com.netease.huajia.R
import topbar.TopBarMode
import web.api.ApiContract

object WebViewConfigurator {
    /**
     * 配置 WebView 的设置、客户端、UserAgent、cookie 及 JS 接口
     */
    fun configureWebView(
        webView: WebView,
        isEPay: Boolean,
        webChromeClient: WebChromeClient = WebChromeClient(),
        webViewClient: WebViewClient = WebViewClient(),
        webPageContract: ApiContract = EmptyWebPageContract(webView),
    ) {
        webView.settings.javaScriptEnabled = true
        // 移除系统注入的 searchBoxJavaBridge_ 接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_")
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webView.settings.domStorageEnabled = true
        webView.settings.databaseEnabled = true
        // File access follows the remote web config rather than a fixed value.
        webView.settings.allowFileAccess =
            ConfigRepository.androidConfig?.web.isFileAccessAllowed()
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webView.webChromeClient = webChromeClient
        webView.webViewClient = webViewClient
        webView.settings.defaultTextEncodingName = "UTF-8"
        webView.settings.setSupportZoom(false)
        //web的滚动条样式
        webView.scrollBarStyle= WebView.SCROLLBARS_INSIDE_OVERLAY
        // The suffix is appended to whatever user agent the view already has, so the default
        // string stays as the prefix.
        webView.setUserAgent(
            isEPay,
        )
        injectCookies()
        // Dark settings apply only under the dark theme; each has its own feature check because
        // the installed WebView may support one without the other.
        if (ConfigRepository.getThemeMode() == ThemeMode.Dark) {
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(webView.settings, WebSettings.FORCE_DARK_ON)
            }
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                WebSettingsCompat.setForceDarkStrategy(webView.settings, WebSettingsCompat.DARK_STRATEGY_PREFER_WEB_THEME_OVER_USER_AGENT_DARKENING)
            }
        }
        // The same interface object is also stored as a view tag under R.id.web_view_js_interface,
        // so it can later be fetched from the view.
        val js = WebInterface(webPageContract)
        webView.addJavascriptInterface(js, "huajiaAndroidApi")
        webView.setTag(R.id.web_view_js_interface, js)
    }

    fun attachJsInterface(
        view: WebView,
        jsInterface: Any,
    ) {
        // The else branch also withdraws an interface added for an earlier page once the view's
        // URL stops matching.
        if (isTrustedUrl(view)) {
            view.addJavascriptInterface(jsInterface, "android")
        } else {
            view.removeJavascriptInterface("android")
        }
    }

    /**
     * 由于安全要求，此处只有H5可信任域名才会开放Javascript接口
     */
    val trustedOrigins: Set<String>
        get() {
            val result = mutableSetOf<String>()
            result += PathProvider.instance.baseUrl.trimEnd('/')
            ConfigRepository.getAppFeatureKeys().forEach {
                result.add("https://$it")
            }
            return result
        }

    val trustedConfigs: List<WebViewTrustedConfig>
        get() {
            return ConfigRepository.trustedWebViewConfigs
        }

    /**
     * Payment views get the version-code suffix, plus extra tokens when H5 face verification is
     * enabled in config; every other view gets a fixed suffix.
     */
    private fun WebView.setUserAgent(isEPay: Boolean) {
        if (isEPay) {
            this.settings.userAgentString =
                this.settings.userAgentString + " art.163-Android/${AppUtils2.getVersionCode()}" +
                    if (ConfigRepository.androidConfig?.web.isH5FaceVerifyEnabled()) ";kyc/h5face;kyc/2.0" else ""
        } else {
            this.settings.userAgentString = this.settings.userAgentString + "_android_ihuajia"
        }
    }

    private fun injectCookies() {
        // Origin cookies are set first; then each config cookie injector writes its
        // matchingCookies to every one of its sites, and a null config or injector list skips that
        // second pass.
        CookieManager.getInstance().run {
            // Each origin gets the sid cookie, with an empty value when there is no session, then
            // one cookie per WebviewParam entry.
            trustedOrigins.forEach { host: String ->
                this.setCookie(host, "sid=${LoginManager.session?.sid ?: ""}; HttpOnly; Secure; Path=/")
                // 设置动态配置cookie
                setCookies(this, host, WebConfig.WebviewParam.entries)
            }

            // 额外设置注册的cookie
            ConfigRepository.androidConfig
                ?.web
                ?.cookieInjector
                ?.forEach { injector ->
                    injector.sites.forEach { site ->
                        setCookies(this, site, injector.matchingCookies)
                    }
                }
        }
    }

    /**
     * Each requested parameter is written as a Secure cookie named by its id for the given URL; an
     * empty URL writes nothing.
     */
    private fun setCookies(
        cookieManager: CookieManager,
        url: String,
        cookies: List<WebConfig.WebviewParam>,
    ) {
        if (url.isEmpty()) {
            return
        }
        if (cookies.isNotEmpty()) {
            for (cookie in cookies) {
                when (cookie) {
                    WebConfig.WebviewParam.WEBVIEW_FROM ->
                        cookieManager.setCookie(url, "${cookie.id}=Android; Secure")
                    WebConfig.WebviewParam.WEBVIEW_APP_VERSION ->
                        cookieManager.setCookie(
                            url,
                            "${cookie.id}=${AppUtils2.getVersionCode()}; Secure",
                        )
                    WebConfig.WebviewParam.WEBVIEW_APP_VERSION_NAME ->
                        cookieManager.setCookie(
                            url,
                            "${cookie.id}=${AppUtils2.getVersionName()}; Secure",
                        )
                    WebConfig.WebviewParam.WEBVIEW_DEVICE_ID ->
                        // EULA 未接受时不设置 device_id
                        if (ConfigStorage.isEulaConsented()) {
                            cookieManager.setCookie(
                                url,
                                "${cookie.id}=${DeviceInfo.deviceId}; Secure",
                            )
                        }
                    // The locale entry writes no cookie here.
                    WebConfig.WebviewParam.WEBVIEW_APP_LOCALE -> {
                    }
                }
            }
        }
    }

    private fun isTrustedUrl(webView: WebView): Boolean {
        // A null or blank current URL counts as not matching, so no interface is exposed.
        val url = webView.url?.ifBlank { null } ?: return false
        // Origins are checked first, then configured URLs; each needs the prefix followed by /, so
        // a bare origin with no path does not match.
        trustedOrigins.forEach {
            if (url.startsWith("$it/")) {
                return true
            }
        }
        trustedConfigs.forEach {
            if (url.startsWith(it.url + "/")) {
                return true
            }
        }
        return false
    }

    /**
     * This default contract is used when the caller supplies none: no app info, user id 0, and
     * every page-driven action is a no-op.
     */
    private class EmptyWebPageContract(private val webView: WebView) : ApiContract {
        override val appInfo: AppInfoForWeb?
            get() = null
        override val userId: Int
            get() = 0

        override fun onVipStatusChanged(vipStatus: PeriodStatus?) {
        }

        override fun notifyThemeChanged() {
        }

        override fun pickImage(type: PickImageType) {
        }

        override fun showTopBar(
            mode: TopBarMode?,
            actionText: String?,
            action: String?,
            topBarBackgroundType: TopBarBackgroundType,
        ) {
        }

        override fun startPay(
            payMethodType: PayChannel,
            wxPayElement: WxPayElement?,
            alipayElement: AlipayElement?,
            ePayH5Element: EPayH5Element?,
            ePayBalanceH5Element: EPayH5Element?
        ) {
        }

        override fun closePage() {
        }
    }
}
