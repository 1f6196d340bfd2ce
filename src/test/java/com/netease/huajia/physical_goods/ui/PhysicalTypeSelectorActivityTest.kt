/*
 * Exercises the physical goods type selector under Robolectric against a stub server that is
 * seeded before each test. A test reaches the selector either through the home screen's MINE tab
 * or by building the route's intent directly. setUp seeds two goods types, one shortcut filter and
 * two cart rows for session "sid-8", then loads config. Each test records every controller it
 * builds in opened, so that tearDown can close them all and clear the session. The tests read the
 * screen through Screen's idle-and-find helpers and check the stub's recorded requests. They catch
 * the activities the page starts through Robolectric shadows and feed results back with
 * receiveResult.
 */
package com.netease.huajia.physical_goods.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.nav.ActivityNavigator
import app.nav.HomeNavigator
import app.nav.IntResult
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.RalvoTroRoutes
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.home.ui.MainActivity
import com.netease.huajia.testing.Screen
import java.time.Duration
import kotlinx.coroutines.runBlocking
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
import org.robolectric.annotation.Config
import stubserver.StubServer
import stubserver.routes.PhysicalTypeRoutes

/** The physical goods selector as MINE's 实体商品 entry opens it, against the stand-in's official goods types. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class PhysicalTypeSelectorActivityTest {
    /**
     * The application context from the test runner, used only to build intents.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Controllers built by the helpers, added right after setup so tearDown can close each one in
     * order.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        StubServer.start()
        // Both types have the same price of 2500 and differ only by category, so only "badge" (id
        // 52) should survive the shortcut filter tested below.
        for ((id, name, category) in listOf(Triple("51", "亚克力立牌", "acrylic"), Triple("52", "吧唧徽章", "badge"))) {
            StubServer.store.insert(
                PhysicalTypeRoutes.TYPES,
                mapOf("id" to id, "name" to name, "price" to 2500, "category" to category, "cover_image" to mapOf("file_url" to "https://img.example/$id.png")),
            )
        }
        // The shortcut's query of category "badge" is what the page is expected to send with the
        // list request once the tag is tapped.
        StubServer.store.obj(PhysicalTypeRoutes.TYPE_FILTERS)["shortcut"] =
            listOf(mapOf("id" to "t1", "title" to "只看徽章", "query" to mapOf("category" to "badge")))
        // Two cart rows for sid-8 produce the count "2" that the cart button shows when that
        // session is signed in.
        repeat(2) { StubServer.store.insert(PhysicalTypeRoutes.CART_ITEMS, mapOf("sid" to "sid-8")) }
        // Config is loaded with a blocking call before any activity is built, so the screens start
        // with it already present.
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // Closes every recorded activity through its lifecycle so nothing from one test keeps
        // running into the next.
        opened.forEach { it.pause().stop().destroy() }
        // The session is global to LoginManager, so clearing it keeps one test's login out of the
        // next test.
        LoginManager.setSession(null)
    }

    /** MINE shows 实体商品 to a logged-out user (a logged-in one needs the account's flag). */
    private fun openFromMine(): PhysicalTypeSelectorActivity {
        // Builds the home activity on the MINE tab and records it so tearDown closes it.
        val home = Robolectric.buildActivity(
            MainActivity::class.java,
            HomeNavigator.createHomeIntent(app, tabInfo = HomeNavigator.HomeTabInfo(HomeNavigator.HomeTab.MINE)),
        ).setup().also { opened += it }.get()
        // Waits up to 20 seconds of idling for the entry; if it never shows, the screen dump is
        // the failure message.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("实体商品") })
        Screen.click("实体商品")
        Screen.idleUntil(1_000)
        // Takes the intent the home screen started; null means the click opened nothing, and the
        // test fails with that message.
        val started = checkNotNull(shadowOf(home).nextStartedActivity) { "the selector was not opened" }
        assertEquals(PhysicalTypeSelectorActivity::class.java.name, started.component?.className)
        // Robolectric does not launch started activities by itself, so the selector is built here
        // from the captured intent.
        return Robolectric.buildActivity(PhysicalTypeSelectorActivity::class.java, started).setup().also { opened += it }.get()
    }

    /** The intent MINE's entry starts (RalvoTroRoutes.openWorkshop). */
    private fun open(): PhysicalTypeSelectorActivity {
        // Opens the selector with an empty WorkshopArgs list, skipping the home screen entirely.
        val intent = RalvoTroRoutes.createTypeSelectorIntent(app, RalvoTroRoutes.WorkshopArgs(emptyList()))
        return Robolectric.buildActivity(PhysicalTypeSelectorActivity::class.java, intent).setup().also { opened += it }.get()
    }

    @Test
    fun minesEntryListsTheOfficialTypesATagFiltersThemAndATypeOpensItsDetail() {
        val page = openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("亚克力立牌") && Screen.shows("吧唧徽章") && Screen.shows("只看徽章") })
        assertTrue(Screen.shows("画加定制"))
        // The first list request must ask for page 1.
        assertEquals("1", StubServer.awaitRequest("/napp/physical/goods/list").query["page"])

        // The card ignores taps within half a second of the device clock's start (its throttle).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.tap("只看徽章")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("亚克力立牌") })
        assertTrue(Screen.shows("吧唧徽章"))
        // Checks that the filter reached the server as a category query, not only that the other
        // card was hidden locally.
        assertTrue(StubServer.requests.any { it.path == "/napp/physical/goods/list" && it.query["category"] == "badge" })

        Screen.tap("吧唧徽章")
        // Peeking leaves the started intent in place, so the next line can still take it.
        assertTrue(Screen.idleUntil { shadowOf(page).peekNextStartedActivity() != null })
        val detail = shadowOf(page).nextStartedActivity
        assertTrue(detail.component!!.className.endsWith("RalvoTroDetailActivity"))
        // The detail's args must carry the tapped type's id, and "52" is the badge type.
        assertEquals("52", ActivityNavigator.getArgs<RalvoTroRoutes.GoodsDetailArgs>(detail)!!.ralvoTroId)
    }

    @Test
    fun theCartShowsTheCountTheCartReturnsAndMyOrdersAsksALoggedOutUserToLogIn() {
        // Signs in as sid-8 so that the cart rows seeded in setUp count for this user.
        LoginManager.setSession(Session("csrf", "sid-8", User("8", "画师八", null, "", false), null))
        val page = open()
        // The first page's extra carries the signed-in user's cart count, shown on the cart button.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("亚克力立牌") && "2" in Screen.texts() })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The cart button is found by the count text it shows.
        Screen.click("2")
        assertTrue(Screen.idleUntil { shadowOf(page).peekNextStartedActivity() != null })
        val cart = shadowOf(page).nextStartedActivity
        assertTrue(cart.component!!.className.endsWith("PhysicalShoppingCartActivity"))
        // The cart closes with its new count, which the button shows.
        shadowOf(page).receiveResult(cart, Activity.RESULT_OK, Intent().also { ActivityNavigator.putResult(it, IntResult(5)) })
        // IntResult(5) replaces the seeded 2 without any new server read.
        assertTrue(Screen.dump(), Screen.idleUntil { "5" in Screen.texts() })

        // Logged out, 我的订单 leads to login rather than to the order list.
        opened.forEach { it.pause().stop().destroy() }
        // Clearing the list after destroying its controllers keeps tearDown from destroying the
        // same controllers a second time.
        opened.clear()
        // The session is cleared before the second page is built, so that page starts logged out.
        LoginManager.setSession(null)
        val loggedOut = open()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("我的订单") && Screen.shows("谷子集市") })
        Screen.click("我的订单")
        assertTrue(Screen.idleUntil { shadowOf(loggedOut).peekNextStartedActivity() != null })
        // The login screen is identified by its class name string.
        assertEquals("com.netease.huajia.login.LoginActivity", shadowOf(loggedOut).nextStartedActivity.component?.className)
    }
}
