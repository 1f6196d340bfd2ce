/*
 * Robolectric tests for the order detail screen, reached through the order list the way a user
 * gets there. setUp starts StubServer and seeds one account, three orders and a matching session.
 * Each test then opens the detail and checks two things: the rendered text, and what StubServer
 * logged or stored. openFromList taps an order on the list, checks the intent the list started,
 * destroys the list and builds the detail from that same intent, so the detail gets exactly the
 * argument the list passes. payWithEpay is shared by the pay tests. Every controller goes into
 * opened so that tearDown can destroy it.
 */
package com.netease.huajia.physical_orders.ui

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.nav.ActivityNavigator
import app.nav.UnitArg
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.OrderNavigator
import app.route.WebNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import java.time.Duration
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.EpayRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.PhysicalRoutes
import stubserver.routes.ProductOrderRoutes

/** The physical order detail as the order list opens it (an order's tap), its pay and receipt rules, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class PhysicalDetailActivityTest {
    /**
     * Resolved on each access, so every test reads the application Robolectric set up for it.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Every controller built here is added so tearDown can take it down. openFromList empties it
     * once the list is gone, leaving only the detail.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        // StubServer must be running before the store inserts below and before any activity sends
        // a request.
        StubServer.start()
        // The account is keyed by "sid-8" with uid 8, the same session id and uid set on
        // LoginManager below, so StubServer treats the requests as uid 8's.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-8", "account" to mapOf("uid" to "8", "name" to "画师八", "avatar" to "")))
        val address = mapOf(
            "id" to "a1", "receiver" to "张三", "mobile" to "13800000000", "province_code" to "110000", "city_code" to "110100",
            "district_code" to "110108", "province" to "北京市", "city" to "北京市", "district" to "海淀区", "address" to "中关村大街1号",
        )
        // Every order built here costs 3000, ships free and holds one line item with count 2. The
        // extra map is added last, so its keys (such as shipping_info) join or override the
        // defaults.
        fun order(id: String, buyer: String, status: Int, desc: String, goods: String, extra: Map<String, Any?> = emptyMap()) =
            mapOf(
                "id" to id, "buyer_uid" to buyer, "status" to status, "status_desc" to desc, "price" to 3000, "pay_price" to 3000,
                "shipping_fee" to 0, "created_at" to 100, "address_info" to address, "seller_info" to mapOf("name" to "小店$id", "avatar" to ""),
                "order_items" to listOf(mapOf("id" to "g$id", "product_name" to goods, "count" to 2, "total_price" to 3000)),
            ) + extra
        // Order 801 is uid 8's, with status 0, the unpaid state the pay tests start from.
        StubServer.store.insert(PhysicalRoutes.ORDERS, order("801", "8", 0, "待付款", "亚克力立牌"))
        // Order 802 has status 7 and one shipping trace entry. It is the only one of the three
        // with shipping_info, for the trace and receipt test.
        StubServer.store.insert(
            PhysicalRoutes.ORDERS,
            order("802", "8", 7, "已签收", "吧唧徽章", mapOf("shipping_info" to mapOf("company_name" to "顺丰速运", "tracking_number" to "SF1234",
                "traces" to listOf(mapOf("time" to "12-01 10:00", "context" to "快件已签收", "status_desc" to "已签收"))))),
        )
        // Order 803 belongs to uid 9, so the signed-in buyer asks for an order that is not theirs.
        StubServer.store.insert(PhysicalRoutes.ORDERS, order("803", "9", 0, "待付款", "别人的镭射票"))
        // runBlocking makes setUp wait for the config before any activity is built.
        runBlocking { ConfigRepository.fetchConfig() }
        LoginManager.setSession(Session("csrf", "sid-8", User("8", "画师八", null, "", false), null))
        // The order list's countdown ticks every second without end.
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun tearDown() {
        // Pause, stop, destroy runs the lifecycle in its normal order for every activity still
        // open.
        opened.forEach { it.pause().stop().destroy() }
        ShadowChoreographer.setPaused(false)
        LoginManager.setSession(null)
    }

    /** Taps [goods]' order on the order list and opens the detail screen that tap starts. */
    private fun openFromList(goods: String, orderId: String): PhysicalDetailActivity {
        // The list takes no argument, hence UnitArg.
        val intent = ActivityNavigator.createExtraIntent(app, SyroTorListActivity::class.java.name, UnitArg)
        val list = Robolectric.buildActivity(SyroTorListActivity::class.java, intent).setup().also { opened += it }.get()
        // Screen.dump() is the failure message, so a timed-out wait shows what was on screen.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows(goods) })
        Screen.click(goods)
        // peekNextStartedActivity leaves the started intent queued; the next line takes it with
        // nextStartedActivity.
        assertTrue(Screen.idleUntil { shadowOf(list).peekNextStartedActivity() != null })
        val started = shadowOf(list).nextStartedActivity
        assertEquals(PhysicalDetailActivity::class.java.name, started.component?.className)
        // The list must pass the tapped order's id, so a wrong row or a wrong id fails here.
        assertEquals(orderId, ActivityNavigator.getArgs<OrderNavigator.OrderDetailArgs>(started)!!.orderId)
        // The list is destroyed and dropped from opened before the detail starts, so tearDown does
        // not destroy it a second time.
        opened.forEach { it.pause().stop().destroy() }
        opened.clear()
        // The detail is built from the very intent the list started, not from a hand-made one.
        return Robolectric.buildActivity(PhysicalDetailActivity::class.java, started).setup().also { opened += it }.get()
    }

    @Test
    fun anUnpaidOrderOpensFromTheListWithItsGoodsAddressAndPayMethodsAndPayWantsAMethodFirst() {
        // The pay order the pay screen opened for it (PhysicalPayRoutes), unpaid.
        val payOrderId = StubServer.store.insert(ProductOrderRoutes.PAY_ORDERS, mapOf("physical_order_id" to "801", "amount" to 3000, "pay_method" to "epayH5"))["id"].toString()
        // EpayRoutes records the pay order as open and unpaid, so the cashier has an order to
        // show.
        EpayRoutes.openOrder(StubServer.store, payOrderId, "30.00")
        val page = openFromList("亚克力立牌", "801")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("待付款") && Screen.shows("网易支付") })
        // "x2" and "共2件" both come from the item count of 2 set in setUp.
        assertTrue(Screen.shows("亚克力立牌") && Screen.shows("x2") && Screen.shows("共2件") && Screen.shows("合计"))
        assertTrue(Screen.shows("中关村大街1号"))
        // The detail fetched order 801 from the detail endpoint, proving the list's argument
        // reached the request.
        assertTrue(StubServer.requests.any { it.path == "/napp/physical/order/detail" && it.query["order_id"] == "801" })

        // The clock moves on one second so the pay button's tap throttle lets the next tap
        // through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("去支付")
        // With no method chosen, the tap only shows a toast and sends nothing.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请选择支付方式" })
        // The order stays at status 0 because no pay was made.
        assertEquals(0, StubServer.store.find(PhysicalRoutes.ORDERS, "801")!!["status"])

        // With NetEase Pay chosen, 去支付 opens the cashier of the order's pay order, which stays unpaid.
        Screen.click("网易支付")
        // Choosing the method was a tap too, so the clock moves again before the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("去支付")
        // The request log is the failure message, so a missing cashier shows what was asked
        // instead.
        assertTrue(StubServer.requests.joinToString("\n"), Screen.idleUntil { shadowOf(page).peekNextStartedActivity() != null })
        val cashier = shadowOf(page).nextStartedActivity
        // The cashier URL must end with the pay order id inserted above, showing the detail reused
        // the existing pay order.
        assertTrue(ActivityNavigator.getArgs<WebNavigator.WebArgs>(cashier)!!.url!!.endsWith("order_id=$payOrderId"))
        // Opening the cashier does not pay; only markPaid on StubServer's side changes the status.
        assertEquals(EpayRoutes.UNPAID, EpayRoutes.status(StubServer.store, payOrderId))
    }

    /** Chooses 网易支付 and taps 去支付 on order 801's detail; returns the pay order the stand-in was asked to pay and the pay page opened. */
    private fun payWithEpay(detail: PhysicalDetailActivity): Pair<String, String> {
        // The pay options appear only once the detail has loaded, so this waits before tapping.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("网易支付") })
        Screen.click("网易支付")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("去支付")
        assertTrue(Screen.dump(), Screen.idleUntil { shadowOf(detail).peekNextStartedActivity() != null })
        // The pay order id is read from the last entry request, not from the store, so the test
        // follows whichever pay order the screen asked to pay.
        val entry = StubServer.requests.last { it.path == "/napp/trade/pay_order/entry" }
        assertEquals("epayH5", entry.param("pay_method"))
        val payOrderId = entry.param("pay_order_id")!!
        // Consumes the started cashier intent and returns its URL; the !! fails the test if the
        // args or URL are missing.
        return payOrderId to ActivityNavigator.getArgs<WebNavigator.WebArgs>(shadowOf(detail).nextStartedActivity)!!.url!!
    }

    @Test
    fun payingAnUnpaidOrderOpensTheEpayPageAndThePaidResultReloadsTheOrder() {
        val detail = openFromList("亚克力立牌", "801")
        val (payOrderId, payUrl) = payWithEpay(detail)
        // The pay page URL must take the shape "/epay/pay?order_id=<pay order id>".
        assertTrue(payUrl, payUrl.endsWith("/epay/pay?order_id=$payOrderId"))
        assertEquals(EpayRoutes.UNPAID, EpayRoutes.status(StubServer.store, payOrderId))

        // Marks the pay order paid on StubServer's side, as if the user had paid on the cashier
        // page.
        EpayRoutes.markPaid(StubServer.store, payOrderId)
        // Pausing and resuming the detail stands for coming back from the cashier. That return
        // makes the detail check the pay and reload the order.
        opened.last().pause().resume()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("支付成功") && Screen.shows("待发货") })
        // Once paid, StubServer moves order 801 to status 1, and the page shows the paid-result
        // text.
        assertEquals(1, StubServer.store.find(PhysicalRoutes.ORDERS, "801")!!["status"])
    }

    @Test
    fun comingBackUnpaidAsksAgainAndKeepsTheOrderUnpaidAndARefusedPayShowsWhy() {
        val detail = openFromList("亚克力立牌", "801")
        val (payOrderId, _) = payWithEpay(detail)
        // Coming back while the pay order is still unpaid brings up the question dialog instead of
        // a result.
        opened.last().pause().resume()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("是否已完成支付？") })
        // Counts the status checks made so far, so the next wait can see that 已支付 triggered a new
        // one.
        val checks = StubServer.requests.count { it.path == "/napp/trade/pay_order/status" }
        Screen.click("已支付")
        // After a new check that still finds the pay order unpaid, the dialog is shown again.
        assertTrue(Screen.idleUntil { StubServer.requests.count { it.path == "/napp/trade/pay_order/status" } > checks && Screen.shows("是否已完成支付？") })
        assertEquals(0, StubServer.store.find(PhysicalRoutes.ORDERS, "801")!!["status"])
        assertEquals(EpayRoutes.UNPAID, EpayRoutes.status(StubServer.store, payOrderId))

        // Paid meanwhile elsewhere: paying again is refused by the server, and its message is shown.
        EpayRoutes.markPaid(StubServer.store, payOrderId)
        // clickLast taps the last matching 去支付 when more than one such text is on screen.
        Screen.clickLast("去支付")
        // Paying an order that is already paid is refused, and the toast carries StubServer's
        // message.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "订单已支付" })
    }

    @Test
    fun aSignedOrderShowsItsTraceAndConfirmingReceiptReloadsIt() {
        openFromList("吧唧徽章", "802")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("快件已签收") && Screen.shows("订单编号") })
        assertTrue(Screen.shows("802"))
        // Counts detail loads before confirming, so the later wait can prove a fresh load
        // happened.
        val loads = StubServer.requests.count { it.path == "/napp/physical/order/detail" }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("确认收货")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("请确认已收到以下商品") })
        // clickLast reaches the dialog's 确定, the last of the texts that match.
        Screen.clickLast("确定")
        // Confirming receipt moves order 802 from status 7 to 8 in the store.
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.store.find(PhysicalRoutes.ORDERS, "802")!!["status"] == 8 })
        // A done action reloads the order: its new status heads the page.
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.requests.count { it.path == "/napp/physical/order/detail" } > loads && Screen.shows("已完成") })
    }

    @Test
    fun aCancelledOrderWhoseRefundHasNoStepsShowsItsTitle() {
        // Order 804 has status 11, no address_info and an order_cancel whose refund_process is
        // empty. The page must still render its title and goods.
        StubServer.store.insert(
            PhysicalRoutes.ORDERS,
            mapOf(
                "id" to "804", "buyer_uid" to "8", "status" to 11, "status_desc" to "已取消", "price" to 3000, "pay_price" to 3000, "shipping_fee" to 0,
                "created_at" to 100, "seller_info" to mapOf("name" to "小店804", "avatar" to ""),
                "order_items" to listOf(mapOf("id" to "g804", "product_name" to "镭射票", "count" to 1, "total_price" to 3000)),
                "order_cancel" to mapOf("status" to 0, "title" to "订单已取消", "refund_process" to emptyList<Any>()),
            ),
        )
        // Opened straight from an intent, since only the detail's rendering is under test here.
        val intent = ActivityNavigator.createExtraIntent(app, PhysicalDetailActivity::class.java.name, OrderNavigator.OrderDetailArgs("804"))
        Robolectric.buildActivity(PhysicalDetailActivity::class.java, intent).setup().also { opened += it }
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("订单已取消") && Screen.shows("镭射票") })
    }

    @Test
    fun anotherBuyersOrderIsRefusedWithARetry() {
        // Order 803 is uid 9's, so the detail request comes from a user who is not its buyer.
        val intent = ActivityNavigator.createExtraIntent(app, PhysicalDetailActivity::class.java.name, OrderNavigator.OrderDetailArgs("803"))
        Robolectric.buildActivity(PhysicalDetailActivity::class.java, intent).setup().also { opened += it }
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("订单不存在") })
        // The refusal must not leak the other buyer's goods name.
        assertFalse(Screen.shows("别人的镭射票"))
    }
}
