/*
 * Checks the related-orders screen that the goods editor's 订单记录 opens, against StubServer. setUp
 * seeds the seller (uid 7) and a buyer (uid 9), two goods of the seller, and two orders: o1 holds
 * s1 and o2 holds s9. openFromEditor builds the editor, taps 订单记录 and builds the screen from the
 * intent the editor started. Tests check which orders appear for a goods, the buyer's name and the
 * goods id sent in the list request. Every controller is destroyed in tearDown, and the paused
 * choreographer is released there too.
 */
package com.netease.huajia.physical_store.ui

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import app.nav.ActivityNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.NorbeRaRoutes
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import stubserver.StubServer
import stubserver.routes.MineRoutes
import stubserver.routes.PhysicalRoutes

/** A goods' orders, opened by the shop goods editor's 订单记录: the kept physical orders that hold that goods. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class RalvoTroRelatedOrderActivityTest {
    /**
     * Every controller built, destroyed in tearDown.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        // The list's footer spinner turns without end: frames come only as Screen moves the clock.
        ShadowChoreographer.setPaused(true)
        StubServer.start()
        // The seller's account, matched to the session by its id "sid-7".
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        // The buyer uid 9 is each order's buyer_uid, so its name is what the order list shows as
        // the buyer.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-9", "account" to mapOf("uid" to "9", "name" to "买家九", "avatar" to "")))
        // Goods s1 and s3, both owned by uid 7; only s1 gets an order below.
        listOf("s1" to "亚克力立牌", "s3" to "镭射票").forEach { (id, name) ->
            StubServer.store.insert(
                PhysicalRoutes.GOODS,
                mapOf(
                    "id" to id, "name" to name, "price" to 3500L, "stock" to 9, "user" to mapOf("uid" to "7"), "is_published" to true,
                    "audit_status" to 1, "sku" to mapOf("id" to "k1", "price" to 2000L), "description" to "$name 的说明",
                    "shop_goods_images" to listOf(mapOf("file_url" to "https://img.example/$id.png")),
                ),
            )
        }
        // o1 holds s1, so it is the one order s1's list should show.
        order("o1", "s1", "亚克力立牌（双面）", "已发货")
        // o2 holds s9, a goods not in the store, so it must stay out of both lists.
        order("o2", "s9", "别家的挂件", "待发货")
        // Logged in as the seller before any screen starts.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        LoginManager.setSession(null)
        // Unpauses the choreographer so frames run normally once this class's tests are done.
        ShadowChoreographer.setPaused(false)
    }

    /**
     * Seeds one order for buyer 9 with a single item, goods goodsId with sku k1, count 2 and total
     * 7000; statusDesc is the status text the list shows.
     */
    private fun order(id: String, goodsId: String, name: String, statusDesc: String) {
        StubServer.store.insert(
            PhysicalRoutes.ORDERS,
            mapOf(
                "id" to id, "status" to 5, "status_desc" to statusDesc, "buyer_uid" to "9", "created_at" to 1_700_000_000L,
                "order_items" to listOf(mapOf("id" to goodsId, "product_name" to name, "count" to 2, "total_price" to 7000, "goods_sku" to mapOf("id" to "k1", "name" to "标准款"))),
            ),
        )
    }

    /** The editor on [goodsId], its 订单记录 tapped, and the screen that starts opened from that intent. */
    private fun openFromEditor(goodsId: String) {
        // The edit-mode intent for goodsId, as the app builds it.
        val editorIntent = ActivityNavigator.createExtraIntent(
            ApplicationProvider.getApplicationContext(), NordaNexDetailActivity::class.java.name, NorbeRaRoutes.NordaNexDetailArgsForEdit(goodsId),
        )
        val editor = Robolectric.buildActivity(NordaNexDetailActivity::class.java, editorIntent).setup().also { opened += it }.get()
        // Waits for the 订单记录 entry before tapping it.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("订单记录") })
        Screen.click("订单记录")
        // The intent the tap started, checked to target the related-orders screen.
        val intent = shadowOf(editor).nextStartedActivity
        assertEquals(RalvoTroRelatedOrderActivity::class.java.name, intent.component!!.className)
        // Only the controller is kept, for tearDown; tests read the screen through Screen.
        opened += Robolectric.buildActivity(RalvoTroRelatedOrderActivity::class.java, intent).setup()
    }

    @Test
    fun theGoodsOrdersShowWithTheirBuyer() {
        openFromEditor("s1")
        // o1's item name, buyer 9's name and its status text all show.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("亚克力立牌（双面）") && Screen.shows("买家九") && Screen.shows("已发货") })
        // o2, holding another goods, is filtered out.
        assertFalse(Screen.shows("别家的挂件"))
        // The list request carries the goods id the editor was opened on.
        assertEquals("s1", StubServer.awaitRequest("/napp/physical/shop/order/list/goods_related").param("shop_goods_id"))
    }

    @Test
    fun aGoodsWithoutOrdersShowsTheEmptyList() {
        // Neither seeded order holds s3, so its list is empty.
        openFromEditor("s3")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("暂无订单") })
    }
}
