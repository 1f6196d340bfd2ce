/*
 * Robolectric tests for the physical order list, opened through the goods type selector's 我的订单
 * entry. setUp seeds StubServer with one account, two orders of the signed-in buyer and one order
 * of another buyer, each with its own created_at. The tests check three things: which orders the
 * list shows and the stage each tab requests, the receipt, cancel and trace actions with their
 * effect in StubServer's store, and a refused trace for the other buyer's order. openFromSelector
 * checks the intent the selector started, destroys the selector and builds the list from that
 * intent. Every controller is kept in opened for tearDown.
 */
package com.netease.huajia.physical_orders.ui

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.nav.ActivityNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.RalvoTroRoutes
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.physical_goods.ui.PhysicalTypeSelectorActivity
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
import stubserver.routes.MineRoutes
import stubserver.routes.PhysicalRoutes

/** The physical order list as the goods selector's 我的订单 opens it, its actions and the shipping trace, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class SyroTorListActivityTest {
    /**
     * Read on each access, so each test gets the application Robolectric built for it.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Each controller built here goes in, so tearDown can take down whatever is still open.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        StubServer.start()
        // The account's session id "sid-8" and uid 8 match the session set below, so StubServer
        // treats the requests as uid 8's.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-8", "account" to mapOf("uid" to "8", "name" to "画师八", "avatar" to "")))
        val address = mapOf(
            "id" to "a1", "receiver" to "张三", "mobile" to "13800000000", "province_code" to "110000", "city_code" to "110100",
            "district_code" to "110108", "province" to "北京市", "city" to "北京市", "district" to "海淀区", "address" to "中关村大街1号",
        )
        // Each order built here costs 3000, ships free and has one item with count 1. createdAt
        // differs per order (703 at 300, 701 at 200, 702 at 100), and the extra map is added last.
        fun order(id: String, buyer: String, status: Int, desc: String, goods: String, createdAt: Long, extra: Map<String, Any?> = emptyMap()) =
            mapOf(
                "id" to id, "buyer_uid" to buyer, "status" to status, "status_desc" to desc, "price" to 3000, "pay_price" to 3000,
                "shipping_fee" to 0, "created_at" to createdAt, "address_info" to address,
                "seller_info" to mapOf("name" to "小店$id", "avatar" to ""),
                "order_items" to listOf(mapOf("id" to "g$id", "product_name" to goods, "count" to 1, "total_price" to 3000)),
            ) + extra
        // Order 701, uid 8's and unpaid (status 0), carries the pay and cancel buttons.
        StubServer.store.insert(PhysicalRoutes.ORDERS, order("701", "8", 0, "待付款", "亚克力立牌", 200))
        // Order 702, uid 8's with status 7 and one trace entry, carries the receipt and trace
        // actions.
        StubServer.store.insert(
            PhysicalRoutes.ORDERS,
            order(
                "702", "8", 7, "已签收", "吧唧徽章", 100,
                mapOf("shipping_info" to mapOf("company_name" to "顺丰速运", "tracking_number" to "SF1234", "traces" to listOf(
                    mapOf("time" to "12-01 10:00", "context" to "快件已签收", "status_desc" to "已签收"),
                ))),
            ),
        )
        // Order 703 is uid 9's and has the newest createdAt, yet it must never appear on uid 8's
        // list.
        StubServer.store.insert(PhysicalRoutes.ORDERS, order("703", "9", 0, "待付款", "别人的镭射票", 300))
        // runBlocking makes setUp wait for the config before any activity is built.
        runBlocking { ConfigRepository.fetchConfig() }
        LoginManager.setSession(Session("csrf", "sid-8", User("8", "画师八", null, "", false), null))
        // The list's countdown ticks every second without end.
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        ShadowChoreographer.setPaused(false)
        LoginManager.setSession(null)
    }

    /** 我的订单 on the goods selector (the intent MINE's 实体商品 starts) opens the list. */
    private fun openFromSelector(): SyroTorListActivity {
        // An empty WorkshopArgs list is enough to bring up the selector's 我的订单 entry.
        val intent = RalvoTroRoutes.createTypeSelectorIntent(app, RalvoTroRoutes.WorkshopArgs(emptyList()))
        val selector = Robolectric.buildActivity(PhysicalTypeSelectorActivity::class.java, intent).setup().also { opened += it }.get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("我的订单") })
        Screen.click("我的订单")
        // peek leaves the started intent queued; nextStartedActivity takes it on the next line.
        assertTrue(Screen.idleUntil { shadowOf(selector).peekNextStartedActivity() != null })
        val started = shadowOf(selector).nextStartedActivity
        assertEquals(SyroTorListActivity::class.java.name, started.component?.className)
        // The selector is destroyed and dropped from opened before the list is built, so tearDown
        // does not destroy it again.
        opened.forEach { it.pause().stop().destroy() }
        opened.clear()
        // The list is built from the very intent the selector started.
        return Robolectric.buildActivity(SyroTorListActivity::class.java, started).setup().also { opened += it }.get()
    }

    @Test
    fun myOrdersListsTheBuyersOrdersATabFiltersThemAndASignedOrderIsConfirmedAndTraced() {
        val list = openFromSelector()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("亚克力立牌") && Screen.shows("吧唧徽章") })
        // The other buyer's order is left out even on the 全部 tab.
        assertFalse(Screen.shows("别人的镭射票"))
        // The seller name comes from seller_info, 去支付 from unpaid 701, and 确认收货 from 702 at status
        // 7.
        assertTrue(Screen.shows("小店701") && Screen.shows("去支付") && Screen.shows("确认收货"))

        // The 待收货 tab asks for stage "delivered", and the unpaid 701 drops out.
        Screen.click("待收货")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("亚克力立牌") })
        assertTrue(StubServer.requests.any { it.path == "/napp/physical/order/list" && it.query["stage"] == "delivered" })

        // The clock moves one second so the button's tap throttle lets the next tap through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("确认收货")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("请确认已收到以下商品") })
        // clickLast reaches the dialog's 确定, the last of the matching texts.
        Screen.clickLast("确定")
        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "已确认收货" })
        // Confirming receipt moves 702 to status 8 in the store.
        assertEquals(8, StubServer.store.find(PhysicalRoutes.ORDERS, "702")!!["status"])
        // The confirmed order leaves 待收货 when the list reloads.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("吧唧徽章") })

        Screen.click("全部")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("亚克力立牌") })
        // Resets 702 to status 7 so it comes back under 待收货 with its 查看物流 action.
        StubServer.store.update(PhysicalRoutes.ORDERS, "702", mapOf("status" to 7))
        Screen.click("待收货")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("查看物流") })
        Screen.click("查看物流")
        assertTrue(Screen.idleUntil { shadowOf(list).peekNextStartedActivity() != null })
        val trace = shadowOf(list).nextStartedActivity
        // The trace screen gets the order id as its only argument.
        assertEquals("702", ActivityNavigator.getArgs<ShippingTracingDetailActivity.TracingArgs>(trace)!!.orderId)
        Robolectric.buildActivity(ShippingTracingDetailActivity::class.java, trace).setup().also { opened += it }
        // The company, tracking number and trace text all come from 702's shipping_info.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("顺丰速运") && Screen.shows("SF1234") && Screen.shows("快件已签收") })
        assertTrue(Screen.shows("北京市海淀区中关村大街1号"))
    }

    @Test
    fun cancellingAnUnpaidOrderWantsAReasonAndKeepsIt() {
        openFromSelector()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("取消订单") })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("取消订单")
        // The dialog's title also reads 取消订单, so more than one such text means the dialog is open.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.texts().count { it == "取消订单" } > 1 })
        Screen.clickLast("确定")
        // Without a reason the dialog only shows a toast, and 701 stays at status 0.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请填写原因" })
        assertEquals(0, StubServer.store.find(PhysicalRoutes.ORDERS, "701")!!["status"])

        Screen.type("取消订单", "不想要了")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("不想要了") })
        // The button ignores a second tap within its debounce interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.clickLast("确定")
        // With a reason, 701 moves to status 11 and StubServer keeps the typed text as
        // cancel_reason.
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.store.find(PhysicalRoutes.ORDERS, "701")!!["status"] == 11 })
        assertEquals("不想要了", StubServer.store.find(PhysicalRoutes.ORDERS, "701")!!["cancel_reason"])
    }

    @Test
    fun anotherBuyersShippingTraceIsRefusedWithARetry() {
        // Order 703 is uid 9's, so the trace request comes from a user who is not its buyer.
        val intent = ActivityNavigator.createExtraIntent(app, ShippingTracingDetailActivity::class.java.name, ShippingTracingDetailActivity.TracingArgs("703"))
        Robolectric.buildActivity(ShippingTracingDetailActivity::class.java, intent).setup().also { opened += it }
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("订单不存在") })
        // The refusal must not leak the order's address.
        assertFalse(Screen.shows("北京市"))
    }
}
