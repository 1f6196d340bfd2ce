/*
 * Checks the order station, MINE's bought and sold order lists, under Robolectric against
 * StubServer while signed in as user 7. setUp seeds four orders whose goods names tell the lists
 * apart. Each test opens the station either from MINE's fragment or through OrderRoutes, then
 * checks which names show and which query parameters reached the server. The sold test also calls
 * OrderStationViewModel.remarkOrder directly, to see a remark refused on another seller's order
 * and kept on user 7's own. Every controller goes to `opened` for tearDown.
 */
package com.netease.huajia.product_order_list.ui

import android.content.Intent
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import app.route.OrderRoutes
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.MineRoutes
import stubserver.routes.ProductOrderRoutes

/** MINE's bought and sold order lists, opened the way the app opens them, against the stand-in's orders. */
@RunWith(RobolectricTestRunner::class)
class OrderStationActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "买家七", "avatar" to "", "artist_auth_status" to 0, "realname_auth_status" to 0)),
        )
        // o1 is user 7's only bought order in progress, o2 is a finished bought one, o3 is between
        // users 9 and 8, and o4 is sold by user 7.
        order("o1", "头像约稿", stage = "processing", buyer = "7", seller = "8", status = 2)
        order("o2", "立绘约稿", stage = "finish_v2", buyer = "7", seller = "8", status = 3)
        order("o3", "别人的单", stage = "processing", buyer = "9", seller = "8", status = 2)
        order("o4", "卖出的头像", stage = "processing", buyer = "9", seller = "7", status = 2)
        // The session id "sid-7" matches the account inserted above.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "买家七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    /**
     * Holds every station controller built by open(), so tearDown can destroy it.
     */
    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<OrderStationActivity>>()

    @After
    fun tearDown() {
        // The stations' footer spinners turn without end: close them (and MINE's host) before frames run free again.
        opened.forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        // Unpauses the choreographer in case a test paused it.
        org.robolectric.shadows.ShadowChoreographer.setPaused(false)
        LoginManager.setSession(null)
    }

    /**
     * Every seeded order shares the price 12000 and the text "创作中", and gets the goods id "g-<id>"
     * and its own cover URL, so only stage, status, parties and name differ.
     */
    private fun order(id: String, name: String, stage: String, buyer: String, seller: String, status: Int) {
        StubServer.store.insert(
            ProductOrderRoutes.ORDERS,
            mapOf(
                "id" to id, "stage" to stage, "status" to status, "detail_status_desc" to "创作中", "result_price" to 12000L,
                "goods" to mapOf(
                    "id" to "g-$id", "name" to name, "category" to "1", "category_desc" to "约稿",
                    "cover_image" to mapOf("file_url" to "https://img.example/$id.png"),
                ),
                "buyer" to mapOf("uid" to buyer, "name" to "用户$buyer", "avatar" to ""),
                "artist" to mapOf("uid" to seller, "name" to "用户$seller", "avatar" to ""),
            ),
        )
    }

    /**
     * setup() runs the full lifecycle up to resume before the controller is recorded, and get()
     * returns the activity itself.
     */
    private fun open(intent: Intent): OrderStationActivity =
        Robolectric.buildActivity(OrderStationActivity::class.java, intent).setup().also { opened += it }.get()

    @Test
    fun boughtListFromMineOpensOnTheProcessingTabWithTheUsersOwnOrders() {
        // MINE's fragment needs its account data before "已购" shows, hence the longer 20 s wait.
        val host = Screen.showFragment(MineRouter.createFragment())
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("已购") })
        Screen.click("已购")
        // Waits until the click has started an activity, then takes that intent from the host's
        // shadow.
        assertTrue(Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null })
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(OrderStationActivity::class.java.name, intent.component!!.className)

        val activity = open(intent)
        // No order waits to start and one is in progress, so the station opens on the processing tab.
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("头像约稿") })
        assertTrue(Screen.texts().toString(), Screen.shows("我买到的"))
        // o2 is finished and o3 is not user 7's, so neither belongs on the processing tab.
        assertTrue(Screen.texts().toString(), !Screen.shows("立绘约稿") && !Screen.shows("别人的单"))
        // The latest bought-list request carries stage=processing, and the station info was asked
        // with working_count=true.
        val list = StubServer.requests.last { it.path == "/napp/store/order/list/bought" }
        assertEquals("processing", list.param("stage"))
        assertTrue(StubServer.requests.any { it.path == "/napp/store/order/info/bought" && it.param("working_count") == "true" })

        // The sort entrance's dialog: a pick reloads the list in that order (its footer spinner turns without end, so
        // frames come only as Screen moves the clock).
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        // ViewModelProvider on the activity returns the view model the activity already holds, so
        // setting its dialog flag shows the sort dialog on screen.
        androidx.lifecycle.ViewModelProvider(activity)[order.station.OrderStationViewModel::class.java].stationUiState.dialogVisible.value = true
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("按最早截稿") })
        Screen.click("按最早截稿")
        // Picking "按最早截稿" must bring a new bought-list request with order_by=ddl.
        assertTrue(Screen.idleUntil(10_000) { StubServer.requests.any { it.path == "/napp/store/order/list/bought" && it.param("order_by") == "ddl" } })
    }

    @Test
    fun aBoughtOrderWhoseInquiryHasNoExpiryTimeStillShowsInTheList() {
        // Gives o1 an inquiry whose expiry time is null.
        StubServer.store.update(ProductOrderRoutes.ORDERS, "o1", mapOf("inquiry" to mapOf("inquiry_expire_time" to null, "expected_price" to 10000L)))
        // Opened from the application context, so the started intent is read from the
        // application's shadow.
        OrderRoutes.openBoughtOrders(RuntimeEnvironment.getApplication())
        open(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("头像约稿") })
    }

    @Test
    fun soldListShowsTheSellersOrdersAndARefusedRemarkReachesNoOrder() {
        OrderRoutes.openSoldOrders(RuntimeEnvironment.getApplication())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = open(intent)
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("卖出的头像") })
        // The sold side shows o4 and not o1, which user 7 bought.
        assertTrue(Screen.texts().toString(), Screen.shows("我卖出的") && !Screen.shows("头像约稿"))
        // The sold list also opens on the processing stage.
        assertEquals("processing", StubServer.requests.last { it.path == "/napp/store/order/list/sold" }.param("stage"))

        val viewModel = androidx.lifecycle.ViewModelProvider(activity)[order.station.OrderStationViewModel::class.java]
        // No order picked: nothing is sent.
        viewModel.remarkOrder(null, "加急")
        // Another seller's order: the stand-in refuses and the remark stays off it.
        viewModel.remarkOrder("o1", "加急")
        // After the refused request, two more seconds let any late request arrive. Only one remark
        // request may be counted, which proves the null call sent nothing.
        StubServer.awaitRequest("/napp/store/order/remark/remark")
        Screen.idleUntil(2_000)
        assertEquals(1, StubServer.requests.count { it.path == "/napp/store/order/remark/remark" })
        // The refused remark leaves o1 without an artist_remark.
        assertEquals(null, StubServer.store.find(ProductOrderRoutes.ORDERS, "o1")!!["artist_remark"])
        // The seller's own order takes it.
        viewModel.remarkOrder("o4", "加急")
        assertTrue(Screen.idleUntil(10_000) { StubServer.store.find(ProductOrderRoutes.ORDERS, "o4")!!["artist_remark"] == "加急" })
    }
}
