/*
 * Checks the order history page that OrderHistoryNavigator opens for a chat partner's IM account.
 * setUp seeds the signed-in user 7, IM accounts im21 and im22 for users 21 and 22, and three
 * orders. Only o1 is between user 7 and user 21: o2 has another buyer and o3 another seller. open
 * stands up a bare Activity in place of the chat screen, calls the navigator with an accid, and
 * builds the page from the intent that was started. The tests then compare the screen with the
 * list request the page sent.
 */
package com.netease.huajia.order_history.ui

import android.app.Activity
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.OrderHistoryNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.ChatRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.ProductOrderRoutes

/**
 * The orders made with a chat partner, opened by `OrderHistoryNavigator.openOrderHistory` with the partner's IM account
 * as its pending callers (the chat tab action, chat user settings) call it, against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class OrderHistoryActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        // The test expects these NIM rows to tie an accid to a user id, so im21 is expected to
        // list the orders whose buyer uid is 21.
        StubServer.store.insert(ChatRoutes.NIM_ACCOUNTS, mapOf("id" to "21", "accid" to "im21", "appkey" to "stub"))
        StubServer.store.insert(ChatRoutes.NIM_ACCOUNTS, mapOf("id" to "22", "accid" to "im22", "appkey" to "stub"))
        order("o1", "甲的头像约稿", buyer = "21", seller = "7")
        order("o2", "乙的立绘", buyer = "22", seller = "7")
        order("o3", "甲给别人的单", buyer = "21", seller = "8")
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * Every order gets the same stage, status text and result_price of 15000, which the row is
     * expected to show as 150.
     */
    private fun order(id: String, title: String, buyer: String, seller: String) {
        StubServer.store.insert(
            ProductOrderRoutes.ORDERS,
            mapOf("id" to id, "stage" to "processing", "detail_status_desc" to "创作中", "result_price" to 15000L,
                "goods" to mapOf("id" to "g-$id", "name" to title), "buyer" to mapOf("uid" to buyer), "artist" to mapOf("uid" to seller)),
        )
    }

    /** The navigator called from a chat screen with the partner's IM account; its intent started as the page. */
    private fun open(accid: String): Activity {
        val chat = Robolectric.buildActivity(Activity::class.java).setup().get()
        OrderHistoryNavigator.openOrderHistory(chat, accid)
        // nextStartedActivity takes the intent off the queue. If the navigator started nothing,
        // checkNotNull fails with a message.
        val intent = checkNotNull(shadowOf(chat).nextStartedActivity) { "the navigator started nothing" }
        assertEquals(OrderHistoryActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(OrderHistoryActivity::class.java, intent).setup().get()
    }

    @Test
    fun chatPartnersAccountListsTheOrdersMadeWithThemAndARowOpensItsOrder() {
        val page = open("im21")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("甲的头像约稿") })
        // awaitRequest waits until the page has called the list endpoint, and returns that
        // request.
        val request = StubServer.awaitRequest("/napp/chat/cooperation/list")
        assertEquals("im21", request.query["accid"])
        // The accid alone picks the orders, because no my_role parameter is sent.
        assertNull(request.query["my_role"])
        assertTrue(Screen.dump(), Screen.shows("合作记录") && Screen.shows("创作中") && Screen.shows("150"))
        // o2 has another buyer and o3 another seller, so neither may appear in im21's list.
        assertFalse(Screen.shows("乙的立绘") || Screen.shows("甲给别人的单"))

        Screen.click("甲的头像约稿")
        val detail = checkNotNull(shadowOf(page).nextStartedActivity) { "the row opened nothing" }
        // The detail activity's class is not imported here, so it is matched by its full name as a
        // string.
        assertEquals("com.netease.huajia.product_order_detail.OrderDetailActivity", detail.component!!.className)
    }

    @Test
    fun aPartnerWithoutOrdersShowsTheEmptyState() {
        // im30 has an account but no orders with user 30, so the list comes back empty.
        StubServer.store.insert(ChatRoutes.NIM_ACCOUNTS, mapOf("id" to "30", "accid" to "im30", "appkey" to "stub"))
        open("im30")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("和对方暂时没有合作记录哦") })
    }

    @Test
    fun anUnknownAccountIsRefusedAndThePageSaysWhy() {
        // No NIM account exists for this accid. The page is expected to show the server's 参数错误 and
        // no order.
        open("im-nobody")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("参数错误") })
        assertFalse(Screen.shows("甲的头像约稿"))
    }
}
