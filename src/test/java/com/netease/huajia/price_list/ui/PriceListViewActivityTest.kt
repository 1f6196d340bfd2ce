/*
 * Tests the price-list page under Robolectric, reached the way the app reaches it. setUp starts
 * StubServer, fetches the config and stores users 9 and 10, each with a price list. Each test
 * calls openFromLink, which sends a `pricelist?uid=` link through DeepLinkNavigator from a
 * CoreActivity host. It checks that the started intent names PriceListViewActivity and builds that
 * activity from the intent. Assertions poll Screen until text appears and read the requests
 * StubServer recorded. Every controller built goes into opened, which tearDown shuts down.
 */
package com.netease.huajia.price_list.ui

import android.app.Activity
import app.repository2.ConfigRepository
import com.netease.huajia.api.DeepLinkNavigator
import com.netease.huajia.testing.Screen
import coreui.CoreActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubserver.StubServer
import stubserver.routes.PriceListRoutes
import stubserver.routes.ProfileRoutes

/** A user's price list, opened by the app's link `pricelist?uid=`, against the stand-in's users and price lists. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class PriceListViewActivityTest {

    /**
     * Builds one price-list item in the map shape the store keeps. Prices are in cents, so min
     * 30000 and max 50000 are shown as 300-500. The audit and hide fields are fixed to the same
     * values for every item.
     */
    private fun item(id: String, title: String, min: Long, max: Long, remark: String?) = mapOf(
        "id" to id, "min_price" to min, "max_price" to max, "title" to title, "remark" to remark,
        "images" to emptyList<Any?>(), "audit_status" to 1, "audit_reason" to null, "hide_status" to 0,
    )

    @Before
    fun setUp() {
        StubServer.start()
        // runBlocking makes the config fetch finish before any user, price list or activity
        // exists.
        runBlocking { ConfigRepository.fetchConfig() }
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "9", "name" to "画师九", "avatar" to ""))
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "10", "name" to "画师十", "avatar" to ""))
        StubServer.store.insert(
            PriceListRoutes.PRICE_LISTS,
            mapOf("id" to "9", "skin_id" to 1, "items" to listOf(item("91", "半身立绘", 30000, 50000, "含简单背景"), item("92", "头像", 8800, 8800, null))),
        )
        // User 10's list, with 全身立绘, is there so the first test can show that only the requested
        // uid's items appear.
        StubServer.store.insert(PriceListRoutes.PRICE_LISTS, mapOf("id" to "10", "skin_id" to 1, "items" to listOf(item("101", "全身立绘", 90000, 90000, null))))
    }

    /** What a test opened; a loading spinner would go on asking frames in the next test. */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @After
    fun tearDown() {
        // Each controller goes through pause, stop and destroy in that order, which is the
        // lifecycle order an activity is torn down in.
        opened.forEach { it.pause().stop().destroy() }
    }

    /** The link through the app's own router, then the page it starts. */
    private fun openFromLink(link: String): Activity {
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().also { opened += it }.get()
        DeepLinkNavigator.openScheme(host, link)
        // nextStartedActivity removes the intent from the host's shadow. If the link started
        // nothing it is null, and the next line fails.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(PriceListViewActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(PriceListViewActivity::class.java, intent).setup().also { opened += it }.get()
    }

    @Test
    fun linkOpensTheUsersPriceListWithItsItems() {
        openFromLink("huajia://pricelist?uid=9")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师九") && Screen.shows("半身立绘") && Screen.shows("头像") })
        // Item 92 has min and max both 8800 and shows a single 88, while 91's range gives 300-500.
        // Only 91 has a remark.
        assertTrue(Screen.dump(), Screen.shows("300-500") && Screen.shows("88") && Screen.shows("含简单背景"))
        assertFalse(Screen.shows("全身立绘"))
        // awaitRequest gives the recorded request to the detail path, and its uid query parameter
        // must be the uid from the link.
        assertEquals("9", StubServer.awaitRequest("/napp/account/price_list/detail").query["uid"])
    }

    @Test
    fun anUnknownUserIsRefusedAndATapOnTheMessageLoadsAgain() {
        // No user or price list with id 11 exists yet, so the page is expected to show 用户不存在.
        openFromLink("huajia://pricelist?uid=11")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("用户不存在") })

        // The user and list are stored only after the refusal is on screen. A tap on the message
        // must therefore fetch again rather than reuse the first answer.
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "11", "name" to "画师十一", "avatar" to ""))
        StubServer.store.insert(PriceListRoutes.PRICE_LISTS, mapOf("id" to "11", "skin_id" to 1, "items" to listOf(item("111", "Q版", 5000, 5000, null))))
        Screen.tap("用户不存在")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师十一") && Screen.shows("Q版") })
    }
}
