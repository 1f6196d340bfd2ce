/*
 * Follows an artist from MINE's received list through the order detail into FenroRaActivity, then
 * checks the price-change request it sends, its refusal of an empty price, and its notice of a
 * waiting bill. setUp seeds two accounts, a commission c1 published by sid-9 and the same order o1
 * received by sid-7, then logs in as sid-7. open takes the activity the previous one started,
 * checks its class and builds it, keeping each controller in opened. openNegotiation chains these
 * opens down to the negotiation page. Each test then works that page and reads StubServer's
 * requests and store, and tearDown destroys the opened activities newest first.
 */
package com.netease.huajia.project_negotiation.ui

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import app.router.HomeMineViewModel
import app.router.MineMenuItem
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.project_detail.ui.ProjectDetailActivity
import com.netease.huajia.project_detail.ui.ReceivedProjectDetailActivity
import com.netease.huajia.project_list.ReceivedProjectListActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.MineRoutes
import stubserver.routes.PublishedCommissionRoutes
import stubserver.routes.ReceivedCommissionRoutes

/** The commission price negotiation, as the received order's detail opens it from its menu's "发起议价". */
@RunWith(RobolectricTestRunner::class)
class FenroRaActivityTest {

    /**
     * Holds every controller open built, in the order they were built. tearDown walks it
     * backwards, and the first test looks up the detail's controller here to bring it back to the
     * front.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StubServer.start()
        // Accounts for artist 7, the logged-in user, and buyer 9, whose name "约稿人九" is what
        // openNegotiation waits for on the detail.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-9", "account" to mapOf("uid" to "9", "name" to "约稿人九", "avatar" to "")))
        // The commission has status "2" and no applicants. The same map is used for both store
        // rows below, so they agree on title "头像约稿".
        val commission = mapOf(
            "id" to "c1", "title" to "头像约稿", "deadline" to 1_900_000_000L, "total_apply_count" to 0, "status" to "2",
            "source" to "1", "new_apply" to false, "min_budget" to 10000, "max_budget" to 20000, "has_character_setting" to false,
        )
        // An ongoing order of artist seven at 300 yuan, the buyer paying the service fee.
        val order = mapOf(
            "id" to "o1", "status" to "2", "result_price" to 30000, "pay_price" to 31500, "pay_rate" to "5%", "service_fee" to 1500,
            "price_adjusting" to false, "service_fee_option" to 1, "artist" to mapOf("uid" to "7", "name" to "画师七", "avatar" to ""),
            "commission_work" to emptyList<Any>(),
        )
        // The order is stored twice: under c1 in PUBLISHED for buyer sid-9, and as o1 in RECEIVED
        // for artist sid-7. The first test reads price_adjusting back from the PUBLISHED row after
        // the create request. The order's numbers agree: pay_price 31500 is result_price 30000
        // plus service_fee 1500, which is 5% of 30000.
        StubServer.store.insert(PublishedCommissionRoutes.PUBLISHED, mapOf("id" to "c1", "sid" to "sid-9", "stage" to "processing", "commission" to commission, "order" to order))
        // The received copy's commission gets a user entry for buyer 9 through map plus, which
        // leaves the shared commission map unchanged.
        StubServer.store.insert(
            ReceivedCommissionRoutes.RECEIVED,
            mapOf("id" to "o1", "sid" to "sid-7", "stage" to "processing", "order" to order, "commission" to commission + ("user" to mapOf("uid" to "9", "name" to "约稿人九", "avatar" to ""))),
        )
        // Logged in as artist 7, so MY_RECEIVED lists the RECEIVED row of sid-7.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // The config must be loaded before MINE's fragment is shown.
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // Destroys the newest activity first, so each screen goes before the one that started it.
        opened.reversed().forEach { it.pause().stop().destroy() }
        // Removes the fragment host Screen.showFragment put up for MINE.
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    /**
     * Waits until from records a started activity, then takes it, checks it targets type and
     * builds it. Every activity built here lands in opened for tearDown.
     */
    private fun <T : Activity> open(type: Class<T>, from: Activity): T {
        Screen.idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = checkNotNull(shadowOf(from).nextStartedActivity) { "${from.javaClass.simpleName} started nothing" }
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()
    }

    /** MINE's "我的接稿", the order's row, its detail and the detail menu's "发起议价". */
    private fun openNegotiation(): FenroRaActivity {
        val host = Screen.showFragment(MineRouter.createFragment())
        Screen.idleUntil(300)
        // Navigates MINE straight to MY_RECEIVED through its view model; runBlocking waits for the
        // suspend call.
        runBlocking { ViewModelProvider(host)[HomeMineViewModel::class.java].navigate(MineMenuItem.MY_RECEIVED) }
        val list = open(ReceivedProjectListActivity::class.java, host)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像约稿") })
        Screen.click("头像约稿")
        // The row click first starts ProjectDetailActivity, which in turn starts
        // ReceivedProjectDetailActivity. The inner open runs first, and the outer one takes the
        // second start from it.
        val detail = open(ReceivedProjectDetailActivity::class.java, open(ProjectDetailActivity::class.java, list))
        // The detail gets a longer 20 000 ms wait than the other steps before the buyer's name
        // must show.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("约稿人九") })
        Screen.click("更多")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("发起议价") })
        Screen.click("发起议价")
        return open(FenroRaActivity::class.java, detail).also {
            // Only returns the page once it shows both "申请改价" and the current price, so each test
            // starts on a loaded page.
            assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("申请改价") && Screen.shows("当前稿酬") })
        }
    }

    @Test
    fun theArtistsNewPriceReachesTheBuyerForConsent() {
        val page = openNegotiation()
        // "400" typed becomes to_price "40000", and from_price is the order's result_price 30000,
        // so the request carries the typed amount times 100.
        Screen.type("请输入稿酬价格", "400")
        // Lets the typed text settle before 提交 reads it.
        Screen.idleUntil(300)
        Screen.click("提交")
        // An artist's increase waits for the buyer: confirmed first.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确认调整") })
        Screen.click("确认调整")
        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast()?.toString() == "申请已提交，等待需求方确认。" })
        val request = StubServer.requests.last { it.path == "/napp/commission/price/create" }
        assertEquals("o1", request.param("order_id"))
        assertEquals("30000", request.param("from_price"))
        assertEquals("40000", request.param("to_price"))
        // find returns the row or null; !! fails the test if c1 is gone.
        val row = StubServer.store.find(PublishedCommissionRoutes.PUBLISHED, "c1")!!
        // After the create request, the buyer's row shows its order as being re-priced.
        assertEquals(true, (row["order"] as Map<*, *>)["price_adjusting"])
        // The page closes; the detail, back in front, reloads the order as being re-priced.
        assertTrue(page.isFinishing)
        // Pausing and resuming the detail stands for it coming back to the front, which makes it
        // reload the order.
        opened.first { it.get() is ReceivedProjectDetailActivity }.pause().resume()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("价格调整中") })
    }

    @Test
    fun submittingWithoutAPriceIsRefusedOnThePage() {
        val page = openNegotiation()
        // No price is typed, so the page must refuse before any request.
        Screen.click("提交")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast()?.toString() == "请输入调整后的稿酬金额" })
        assertFalse(StubServer.requests.any { it.path == "/napp/commission/price/create" })
        // The page stays open after the refusal.
        assertFalse(page.isFinishing)
    }

    @Test
    fun theWaitingBillNoticeClosesOnPayNow() {
        openNegotiation()
        // The order has a re-pricing bill still waiting for pay.
        val bill = mapOf(
            "id" to "b1", "money" to 31500, "service_fee" to 1500, "pay_rate" to "5%", "result_price" to 30000, "expired_time" to 1_900_000_000L,
            "expire_timedelta" to 900, "artist_service_fee" to 0, "artist_pay_rate" to "0%",
        )
        // The bill is added to c1's row only after the page has loaded. Its money 31500 is
        // result_price 30000 plus service_fee 1500 at the 5% pay_rate.
        StubServer.store.update(PublishedCommissionRoutes.PUBLISHED, "c1", mapOf("pay_order" to bill))
        Screen.type("请输入稿酬价格", "400")
        Screen.idleUntil(300)
        Screen.click("提交")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确认调整") })
        Screen.click("确认调整")
        // Asked whether that bill is paid: "去支付" brings up the notice of the waiting bill.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("去支付") })
        Screen.click("去支付")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("当前订单有待支付的改价账单") })
        // 立即支付 must close the notice.
        Screen.click("立即支付")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("当前订单有待支付的改价账单") })
        // Going through the waiting bill must not send any price-change request.
        assertFalse(StubServer.requests.any { it.path == "/napp/commission/price/create" })
    }
}
