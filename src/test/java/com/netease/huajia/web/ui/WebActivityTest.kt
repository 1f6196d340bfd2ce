/*
 * Drives WebActivity through two ways of starting it: the MINE tab's view model navigating to the
 * delete-account entry, and WebNavigator called from a bare CoreActivity. Each test starts a host
 * activity and lets startedFrom take the intent the host fired and build the web screen from it.
 * It then checks the loaded URL, the session cookie and whose title is shown. setUp runs before
 * any page opens, and tearDown clears the session so later tests start logged out.
 */
package com.netease.huajia.web.ui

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
import android.net.Uri
import com.netease.huajia.R
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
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

/** The web page screen as the app opens it by class name (WebNavigator), here from the MINE tab's router. */
@RunWith(RobolectricTestRunner::class)
class WebActivityTest {

    @Before
    fun setUp() {
        // The server must be running before fetchConfig below asks it for the configuration.
        StubServer.start()
        // The sid-7 set here is the value the cookie assertion later reads back.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * Pops the intent from the host's started-activity queue, so each call uses up exactly one
     * start. If idleUntil runs out first, checkNotNull fails with its message instead of a null
     * pointer. The page is built from that same intent, so any extras the router packed reach it.
     */
    private fun startedFrom(host: Activity): Activity {
        Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "nothing was started" }
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
    }

    @Test
    fun mineEntryLoadsThePageWithTheSessionAndItsTitle() {
        val host = Screen.showFragment(MineRouter.createFragment())
        Screen.idleUntil(300)
        // runBlocking holds the test until navigate returns, so the start it triggers is queued
        // before startedFrom looks for it.
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(MineMenuItem.DELETE_ACCOUNT) }
        val page = startedFrom(host)

        val url = PathProvider.instance.resolveH5Url("/account/delete")
        val webView = page.findViewById<WebView>(R.id.web_view)!!
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // CookieManager is queried by the host of the resolved H5 URL, so the sid cookie must be
        // set for that domain.
        assertTrue(CookieManager.getInstance().getCookie(Uri.parse(url).host).contains("sid=sid-7"))
        // No title from the caller: the page's own shows.
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, "注销账号")
        // The title reaches the screen only through the chrome client's callback, which is invoked
        // by hand above because Robolectric's WebView loads no real page.
        assertTrue(Screen.shows("注销账号"))
        page.findViewById<android.view.View>(R.id.web_back)!!.performClick()
        // isFinishing turns true as soon as finish is called, with no extra idling needed.
        assertTrue(page.isFinishing)
    }

    @Test
    fun callersTitleStaysAndTheFaqIconOpensTheHelpPage() {
        // A bare CoreActivity is enough as the host, since WebNavigator only needs an activity to
        // start from.
        val host = Robolectric.buildActivity(coreui.CoreActivity::class.java).setup().get()
        WebNavigator.open(host, "https://h5.example/a", title = "活动说明")
        val page = startedFrom(host)
        val webView = page.findViewById<WebView>(R.id.web_view)!!
        // A caller-given title stays unless the caller asked for the page's.
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, "页面标题")
        assertTrue(Screen.shows("活动说明"))
        assertFalse(Screen.shows("页面标题"))
        page.finish()

        // startedFrom has already popped the first page's intent, so the next one in the queue is
        // the FAQ page's.
        WebNavigator.openFaq(host, "https://h5.example/faq")
        val faq = startedFrom(host)
        faq.findViewById<android.view.View>(R.id.web_title_icon)!!.performClick()
        // The help page is started from the FAQ page, not from the host, so its intent is read
        // from the faq activity's shadow; its WebArgs travel under the _arg extra.
        val help = checkNotNull(shadowOf(faq).nextStartedActivity)
        assertEquals(PathProvider.instance.resolveH5Url("/wv/faq/lv-guide"), help.getParcelableExtra<WebNavigator.WebArgs>("_arg")!!.url)
    }
}
