package com.netease.huajia.home.ui

import android.app.Application
import android.content.Intent
import android.net.Uri
import app.nav.ActivityNavigator
import androidx.test.core.app.ApplicationProvider
import app.config2.ConfigStorage
import app.nav.HomeNavigator
import com.netease.huajia.testing.Screen
import com.netease.huajia.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Home as the app opens it: the splash's consent hands over to it, and its tab bar switches the tab pages. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val tabs = listOf("交易", "发现", "画师", "消息", "我的")

    @Before
    fun setUp() {
        StubServer.start()
        ConfigStorage.setEulaAccepted(false)
    }

    @After
    fun tearDown() {
        ConfigStorage.setEulaAccepted(false)
    }

    /** From the launcher: consent on the splash, then the intent it starts, as Android would deliver it. */
    private fun startHome(): ActivityController<MainActivity> {
        val launch = checkNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName))
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("同意") })
        Screen.click("同意")
        Screen.idleUntil(1_000)
        val home = checkNotNull(shadowOf(app).nextStartedActivity) { "home was not started" }
        // The finishing splash goes, as on Android; the starts it repeated on the way reach the one home as new intents.
        splash.pause().stop().destroy()
        while (shadowOf(app).nextStartedActivity != null) continue
        val controller = Robolectric.buildActivity(MainActivity::class.java, home).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { tabs.all { Screen.shows(it) } })
        return controller
    }

    private fun shownTab(activity: MainActivity): List<String> =
        HomeNavigator.HomeTab.values().filter { activity.supportFragmentManager.findFragmentByTag(it.tag)?.isHidden == false }.map { it.tag }

    @Test
    fun startShowsTheFiveTabsOnTrades() {
        val activity = startHome().get()

        assertEquals(listOf("trades"), shownTab(activity))
        assertEquals(5, HomeNavigator.HomeTab.values().count { activity.supportFragmentManager.findFragmentByTag(it.tag) != null })
    }

    @Test
    fun tappingATabShowsItsPage() {
        val activity = startHome().get()

        Screen.click("我的")

        assertTrue(Screen.idleUntil { shownTab(activity) == listOf("mine") })
        Screen.click("发现")
        assertTrue(Screen.idleUntil { shownTab(activity) == listOf("discovery") })
    }

    @Test
    fun homeLinkWithATabSelectsIt() {
        val controller = startHome()

        controller.newIntent(HomeNavigator.createHomeIntent(app, tabInfo = HomeNavigator.HomeTabInfo(HomeNavigator.HomeTab.IM)))

        assertTrue(Screen.idleUntil { shownTab(controller.get()) == listOf("im") })
    }

    @Test
    fun viewIntentIsOpenedAsAnAppLink() {
        val controller = startHome()

        // A link to the home's MINE tab opens home again with that tab; home, one instance, takes it as a new intent.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("huajia://home?tab=mine")))
        val routed = checkNotNull(shadowOf(app).nextStartedActivity) { "the link opened nothing" }
        assertEquals(MainActivity::class.java.name, routed.component?.className)
        assertEquals(HomeNavigator.HomeTab.MINE, ActivityNavigator.getArgs<HomeNavigator.HomeLaunchArgs>(routed)?.tabInfo?.primaryTabType)
        controller.newIntent(routed)
        assertTrue(Screen.idleUntil { shownTab(controller.get()) == listOf("mine") })

        // A link the app doesn't know says so.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("huajia://no/such/page")))
        assertEquals("暂不支持打开此链接", ShadowToast.getTextOfLatestToast())
    }
}
