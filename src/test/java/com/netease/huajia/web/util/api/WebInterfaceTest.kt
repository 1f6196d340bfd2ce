/*
 * Checks the JavaScript bridge that WebActivity registers on its WebView under the name
 * huajiaAndroidApi. Each test opens the page, either from the MINE tab or through WebNavigator
 * with isEPay. It then fetches the WebInterface object from the shadow WebView and calls
 * registerCaller and call directly, as a page script would. The checks cover the user-agent marker
 * for each kind of page, the session cookie, single-use tokens, and the status text returned for
 * an unknown API and for bad parameters.
 */
package com.netease.huajia.web.util.api

import android.app.Activity
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import app.network.PathProvider
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import app.route.WebNavigator
import app.router.HomeMineViewModel
import app.router.MineMenuItem
import com.netease.huajia.R
import com.netease.huajia.core.model.android_config.WebConfig.WebDomain
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import com.netease.huajia.web.ui.WebActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The app's JS bridge (web/WebViewConfigurator, WebInterface) on the web page the app opens by WebNavigator. */
@RunWith(RobolectricTestRunner::class)
class WebInterfaceTest {

    @Before
    fun setUp() {
        // The server is started before fetchConfig, which asks it, and the sid-7 set next is what
        // the cookie check looks for.
        StubServer.start()
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * Pops the one intent the host started and returns only the WebView, which is all the bridge
     * tests need. Unlike startedFrom in WebActivityTest, it does not check which activity class
     * the intent names.
     */
    private fun pageStartedFrom(host: Activity): WebView {
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val intent = shadowOf(host).nextStartedActivity
        val page = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        return page.findViewById(R.id.web_view)!!
    }

    /**
     * Added JavaScript interfaces can only be read back through the Robolectric shadow; the cast
     * fails if something other than a WebInterface sits under that name.
     */
    private fun bridge(webView: WebView) = shadowOf(webView).getJavascriptInterface("huajiaAndroidApi") as WebInterface

    @Test
    fun mineEntryPageAnswersARegisteredCallOnce() {
        val host = Screen.showFragment(MineRouter.createFragment())
        Screen.idleUntil(300)
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(MineMenuItem.DELETE_ACCOUNT) }
        val webView = pageStartedFrom(host)

        assertTrue(webView.settings.userAgentString.endsWith("_android_ihuajia"))
        // The cookie is checked on the API base origin; the trailing slash is trimmed from the URL
        // string first.
        val origin = PathProvider.instance.baseUrl.trimEnd('/')
        assertTrue(CookieManager.getInstance().getCookie(origin).contains("sid=sid-7"))
        val js = bridge(webView)
        // webView.url may be null, in which case an empty string is passed. A true result means
        // token t1 is now bound to get_app_info.
        assertTrue(js.registerCaller(WebDomain.COMMON, webView.url ?: "", "get_app_info", "t1"))
        // The reply is a JSON string, and only its code field is checked.
        assertTrue(js.call("t1", """{"api":"get_app_info"}""").contains("\"code\":\"OK\""))
        // A token answers one call only.
        assertEquals("", js.call("t1", """{"api":"get_app_info"}"""))
    }

    @Test
    fun ePayPageRefusesWhatTheBridgeChecks() {
        val host = Robolectric.buildActivity(coreui.CoreActivity::class.java).setup().get()
        WebNavigator.open(host, "https://pay.example/cashier", isEPay = true)
        val webView = pageStartedFrom(host)
        // The e-pay page carries a different user-agent marker from the suffix checked in the
        // common-page test.
        assertTrue(webView.settings.userAgentString.contains(" art.163-Android/"))
        val js = bridge(webView)

        // A blank token is refused; a call for another API than the one registered gets nothing.
        assertFalse(js.registerCaller(WebDomain.EPAY, "https://pay.example/cashier", "close_page", " "))
        // The result is not checked here; only the next call shows that t2 is bound to close_page
        // and not to pay.
        js.registerCaller(WebDomain.EPAY, "https://pay.example/cashier", "close_page", "t2")
        assertEquals("", js.call("t2", """{"api":"pay"}"""))
        // An API no router holds.
        js.registerCaller(WebDomain.EPAY, "https://pay.example/cashier", "share", "t3")
        // Registration is not refused for share; the refusal comes only at call time, as Not Found
        // text in the reply.
        assertTrue(js.call("t3", """{"api":"share"}""").contains("Not Found"))
        // The top bar asked for without a mode.
        js.registerCaller(WebDomain.COMMON, "https://pay.example/cashier", "show_top_bar", "t4")
        // In the raw string the backslashes stay, so once the outer JSON is parsed, params is the
        // string {"bg_type":"1"}, a second JSON document.
        val params = """{\"bg_type\":\"1\"}"""
        // The token for show_top_bar was registered under COMMON on an e-pay page, yet the call
        // still reaches the parameter check and fails there.
        assertTrue(js.call("t4", """{"api":"show_top_bar","params":"$params"}""").contains("Bad Request"))
    }
}
