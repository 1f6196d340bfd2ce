/*
 * Tests the order search page and its keyword history, signed in as user 7 under Robolectric
 * against StubServer. setUp seeds four processing orders. Three of them hold "头像" in their names,
 * but only o1 is one that user 7 bought, so a bought search for that word must list o1 alone. The
 * first test opens the page through OrderRoutes.openOrderSearch and searches by tapping a saved
 * keyword. The second drives OrderSearchViewModel directly to check how history entries are
 * ordered, kept without duplicates, cleared, and skipped when no user is signed in.
 */
package com.netease.huajia.product_order_list.ui

import android.os.Looper
import androidx.fragment.app.Fragment
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.OrderRoutes
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import order.settings.SearchHistorySettings
import order.station.OrderSearchViewModel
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
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import stubserver.StubServer
import stubserver.routes.MineRoutes
import stubserver.routes.ProductOrderRoutes

/** The order search (`OrderRoutes.openOrderSearch`): the signed-in user's orders on one side that hold the keyword. */
@RunWith(RobolectricTestRunner::class)
class ProductOrderSearchActivityTest {
    /**
     * Holds the search page's controller; it is nullable so tearDown works in a test that never
     * opens the page.
     */
    private var page: ActivityController<ProductOrderSearchActivity>? = null

    @Before
    fun setUp() {
        // The list's footer spinner turns without end: frames come only as Screen moves the clock.
        ShadowChoreographer.setPaused(true)
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "买家七", "avatar" to "")))
        order("o1", "头像约稿", buyer = "7", seller = "8")
        order("o2", "立绘约稿", buyer = "7", seller = "8")
        order("o3", "别人的头像", buyer = "9", seller = "8")
        order("o4", "卖出的头像", buyer = "9", seller = "7")
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "买家七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // History is stored through SearchHistorySettings beyond the page, so it is emptied to
        // keep it from leaking into the next test.
        SearchHistorySettings.setSearchHistory(emptyList())
        LoginManager.setSession(null)
        page?.pause()?.stop()?.destroy()
        Screen.closeShown()
    }

    /**
     * Every order is in "processing" with status 2, so only the name and the parties decide
     * whether it matches.
     */
    private fun order(id: String, name: String, buyer: String, seller: String) {
        StubServer.store.insert(
            ProductOrderRoutes.ORDERS,
            mapOf(
                "id" to id, "stage" to "processing", "status" to 2, "detail_status_desc" to "创作中", "result_price" to 12000L,
                "goods" to mapOf(
                    "id" to "g-$id", "name" to name, "category" to "1", "category_desc" to "约稿",
                    "cover_image" to mapOf("file_url" to "https://img.example/$id.png"),
                ),
                "buyer" to mapOf("uid" to buyer, "name" to "用户$buyer", "avatar" to ""),
                "artist" to mapOf("uid" to seller, "name" to "用户$seller", "avatar" to ""),
            ),
        )
    }

    private fun open(orderType: OrderRoutes.OrderType) {
        // An empty Fragment is shown as the host so that openOrderSearch has something to start
        // from, and the intent is read from its shadow.
        val host = Screen.showFragment(Fragment())
        OrderRoutes.openOrderSearch(host, orderType)
        val intent = checkNotNull(shadowOf(host).nextStartedActivity)
        assertEquals(ProductOrderSearchActivity::class.java.name, intent.component!!.className)
        // The controller is kept for tearDown; the screen is then read through Screen.
        page = Robolectric.buildActivity(ProductOrderSearchActivity::class.java, intent).setup()
    }

    @Test
    fun aKeywordFromTheHistoryShowsTheUsersBoughtOrdersThatHoldIt() {
        // A saved keyword appears as a tappable entry on the page.
        SearchHistorySettings.setSearchHistory(listOf("头像"))
        open(OrderRoutes.OrderType.BOUGHT)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("我买到的") })
        // Taps closer than 700 ms to the last one are dropped: let the clock pass that first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // Tapping the history entry runs the search for "头像".
        Screen.click("头像")
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("头像约稿") })
        // o2 lacks the keyword, o3 is not user 7's, and o4 is on the sold side.
        assertFalse(Screen.shows("立绘约稿") || Screen.shows("别人的头像") || Screen.shows("卖出的头像"))
        val request = StubServer.awaitRequest("/napp/search/bought_store_order")
        // The request carries the keyword together with stage "all" and order_by "order_time".
        assertEquals(listOf("头像", "all", "order_time"), listOf(request.param("keyword"), request.param("stage"), request.param("order_by")))
        // Searching with a keyword already in the history leaves a single entry.
        assertEquals(listOf("头像"), SearchHistorySettings.searchHistory3)
    }

    @Test
    fun aGuestsKeywordIsNotKeptAndClearingEmptiesTheHistory() {
        // Built without any page, it uses the session set in setUp.
        val viewModel = OrderSearchViewModel()
        viewModel.addSearchHistory("立绘")
        viewModel.addSearchHistory("头像")
        // Adding "立绘" again moves it to the front without a duplicate, so the list reads ["立绘",
        // "头像"], newest first.
        viewModel.addSearchHistory("立绘")
        assertEquals(listOf("立绘", "头像"), viewModel.searchHistory.value)
        viewModel.clearSearchHistory()
        // Clearing empties the stored history too, not only the view model's copy.
        assertEquals(emptyList<String>(), SearchHistorySettings.searchHistory3)

        LoginManager.setSession(null)
        viewModel.addSearchHistory("头像")
        // With no session, a new keyword is not kept.
        assertEquals(emptyList<String>(), viewModel.searchHistory.value)
    }
}
