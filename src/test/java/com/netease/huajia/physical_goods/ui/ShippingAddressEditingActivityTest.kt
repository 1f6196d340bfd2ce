/*
 * Tests changing a paid order's shipping address from the physical order list, against a stub
 * server. The server is seeded with order "701" for buyer "8", its address, and an account for
 * sid-8, which is signed in. openEditor opens the order list through OrderNavigator, taps 修改地址 and
 * captures the for-result intent, then builds the editor from that intent. It returns the list,
 * the intent and the editor so that a test can hand the editor's result back to the list. Area
 * picking goes through pick, which idles a second before each tap, and kept reads the stored
 * order's address_info to check what the server saved. The Choreographer is paused at the end of
 * setUp and resumed in tearDown.
 */
package com.netease.huajia.physical_goods.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.OrderNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.physical_orders.ui.SyroTorListActivity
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

/** Changing an unshipped physical order's address from the order list's 修改地址, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class ShippingAddressEditingActivityTest {
    /**
     * The application context, from which the order list is started and its intent read back.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Controllers that tearDown closes, both the list and the editor.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        StubServer.start()
        // The account record for the sid-8 session that setUp signs in below.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-8", "account" to mapOf("uid" to "8", "name" to "画师八", "avatar" to "")))
        val address = mapOf(
            "id" to "a1", "receiver" to "张三", "mobile" to "13800000000", "province_code" to "110000", "city_code" to "110100",
            "district_code" to "110108", "province" to "北京市", "city" to "北京市", "district" to "海淀区", "address" to "中关村大街1号",
        )
        // Order 701 starts with status 1; the second test later sets it to 5 to make the server
        // refuse a save.
        StubServer.store.insert(
            PhysicalRoutes.ORDERS,
            mapOf(
                "id" to "701", "buyer_uid" to "8", "status" to 1, "status_desc" to "待发货", "price" to 3000, "pay_price" to 3000,
                "shipping_fee" to 0, "created_at" to 100, "address_info" to address, "seller_info" to mapOf("name" to "小店", "avatar" to ""),
                "order_items" to listOf(mapOf("id" to "g701", "product_name" to "亚克力立牌", "count" to 1, "total_price" to 3000)),
            ),
        )
        // Config is loaded with a blocking call before any screen is built.
        runBlocking { ConfigRepository.fetchConfig() }
        LoginManager.setSession(Session("csrf", "sid-8", User("8", "画师八", null, "", false), null))
        // The list's countdown ticks every second without end.
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        // Resumes frame callbacks so the pause does not leak into other tests.
        ShadowChoreographer.setPaused(false)
        LoginManager.setSession(null)
    }

    /** The list's 修改地址 on the paid order: the editor it starts for a result, opened. */
    private fun openEditor(): Triple<SyroTorListActivity, Intent, ShippingAddressEditingActivity> {
        // Started from the application context, so the intent is read from the application's
        // shadow on the next line.
        OrderNavigator.openOrderList(app)
        val list = Robolectric.buildActivity(SyroTorListActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { opened += it }.get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("修改地址") })
        Screen.click("修改地址")
        // The list starts the editor for a result, so the test waits on the for-result queue
        // rather than on plain starts.
        assertTrue(Screen.idleUntil { shadowOf(list).peekNextStartedActivityForResult() != null })
        val intent = shadowOf(list).nextStartedActivityForResult.intent
        assertEquals(ShippingAddressEditingActivity::class.java.name, intent.component?.className)
        val editor = Robolectric.buildActivity(ShippingAddressEditingActivity::class.java, intent).setup().also { opened += it }.get()
        // The editor is prefilled with the order's province, city and district joined by spaces.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("修改收货地址") && Screen.shows("北京市 北京市 海淀区") })
        return Triple(list, intent, editor)
    }

    /** Taps [text] once the rows' debounce interval since the last tap has passed. */
    private fun pick(text: String, last: Boolean = false) {
        // Idling one second clears the rows' debounce interval before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        if (last) Screen.clickLast(text) else Screen.click(text)
    }

    /**
     * The !! fails the test if order 701 is missing; the result is the address as the server
     * stored it.
     */
    private fun kept() = StubServer.store.find(PhysicalRoutes.ORDERS, "701")!!["address_info"] as Map<*, *>

    @Test
    fun theOrdersAddressIsChangedToAnotherAreaAndTheListReloads() {
        val (list, intent, editor) = openEditor()
        // The receiver field is found by its current text.
        Screen.type("张三", "李四")
        Screen.click("北京市 北京市 海淀区")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("请选择所在地区") && Screen.shows("广东省") })
        pick("广东省")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("广州市") })
        pick("广州市")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("天河区") })
        pick("天河区")
        // clickLast takes the picker's 确定, the last match on screen.
        pick("确定", last = true)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("广东省 广州市 天河区") })
        Screen.click("保存")
        assertTrue(Screen.dump(), Screen.idleUntil { editor.isFinishing })
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // Receiver, area and district code change, while the mobile and the street line stay as
        // they were.
        assertEquals(listOf("李四", "13800000000", "广东省", "广州市", "天河区", "440106", "中关村大街1号"),
            listOf("receiver", "mobile", "province", "city", "district", "district_code", "address").map { kept()[it] })

        // Counts the list requests made before the result is handed back.
        val reads = StubServer.requests.count { it.path == "/napp/physical/order/list" }
        // The editor's own result intent is delivered to the list.
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, shadowOf(editor).resultIntent)
        // A further list request shows that the list reloaded.
        assertTrue(Screen.idleUntil { StubServer.requests.count { it.path == "/napp/physical/order/list" } > reads })
    }

    @Test
    fun anEmptyMobileAndAnUndeliverableAreaAreRefusedAndAShippedOrdersIsRefusedByTheServer() {
        val (_, _, editor) = openEditor()
        // Clearing the mobile must be refused before any save reaches the server.
        Screen.type("手机号码", "")
        Screen.click("保存")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请填写手机号码" })
        Screen.type("手机号码", "13900000000")

        Screen.click("北京市 北京市 海淀区")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("西藏自治区") })
        // Picking this area shows the refusal and does not move on to its cities.
        pick("西藏自治区")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "该地区暂不支持配送" })
        assertFalse(Screen.shows("拉萨市"))
        // Closes the picker, leaving the previous area in place.
        pick("确定", last = true)

        // Shipped meanwhile: the stand-in refuses and the editor stays open with its message.
        StubServer.store.update(PhysicalRoutes.ORDERS, "701", mapOf("status" to 5))
        // The order is now at status 5, so the server is expected to refuse this save.
        Screen.click("保存")
        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "订单已发货，不能修改地址" })
        // The editor stays open after the refusal.
        assertFalse(editor.isFinishing)
        // The stored mobile is still the original one, since the refused save changed nothing.
        assertEquals("13800000000", kept()["mobile"])
    }
}
