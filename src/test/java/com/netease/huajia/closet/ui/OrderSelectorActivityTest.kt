/*
 * Robolectric tests of the order selector as two screens open it: the feed editor's 从订单导入 option
 * and a closet detail's import through ClosetImportFlow.openSelector. Orders are stored with
 * ClosetImportFlow.order, which takes image = false for an order without pictures and buyer for
 * another user's purchase. The tests check which of the user's bought orders are listed and the
 * toasts for refused picks. They also check the query flag sent in closet mode and the order
 * linked to a post once the selector's result is handed back to the editor. Setup and teardown
 * follow the import tests: controllers are kept in opening order, destroyed in reverse, and
 * app-wide started intents are drained.
 */
package com.netease.huajia.closet.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.repository2.LoginManager
import app.route.ClosetRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.feed_editor.ui.FeedEditorActivity
import com.netease.huajia.route.FeedEditorRouter
import com.netease.huajia.testing.Screen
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
import stubserver.routes.ClosetRoutes
import stubserver.routes.CommunityRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.ProfileRoutes

/** The order selector as the feed editor's 从订单导入 and a closet's import open it, against the stand-in's bought orders. */
@RunWith(RobolectricTestRunner::class)
class OrderSelectorActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        // The editor shows this group's name, and the first test waits for it before using the
        // editor.
        StubServer.store.insert(CommunityRoutes.THEMES, mapOf("id" to "g1", "name" to "练笔小组"))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        // Reversed, so screens are destroyed before the ones that opened them.
        opened.reversed().forEach { it.pause().stop().destroy() }
        // Launches for a result are also kept app-wide: left there, a later test would take them as its own.
        while (shadowOf(app).nextStartedActivity != null) continue
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    /**
     * Each built controller is recorded before setup, so tearDown destroys it even if setup fails.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().get()

    @Test
    fun anOrderPickedInTheFeedEditorIsLinkedAndSentWithThePost() {
        ClosetImportFlow.order("o1", "星空头像")
        // o2 has no picture, and o3 was bought by uid 10, not the signed-in user.
        ClosetImportFlow.order("o2", "角色立绘", image = false)
        ClosetImportFlow.order("o3", "别人的订单", buyer = "10")
        // createIntent is called on an empty anonymous subclass of the route base, with default
        // publish arguments.
        val editor = open(FeedEditorActivity::class.java, object : FeedEditorRouter.EditorActivityRouteBase() {}.createIntent(app, FeedEditorRouter.EditorPublishArgs()))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("练笔小组") })
        Screen.click("关联委托")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("从订单导入") })
        Screen.click("从订单导入")
        // The request is kept so that its intent can carry the selector's result back to the
        // editor.
        val request = checkNotNull(shadowOf(editor).nextStartedActivityForResult) { "the option opened nothing" }
        val selector = open(OrderSelectorActivity::class.java, request.intent)

        // The user's bought orders, an order without pictures included (the post needs none).
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("星空头像") && Screen.shows("角色立绘") })
        assertFalse(Screen.shows("别人的订单"))
        // The option to hide already imported orders shows in closet mode, not here.
        assertFalse(Screen.shows("隐藏已导入过的订单"))
        Screen.click("星空头像")
        Screen.click("角色立绘")
        Screen.clickLast("下一步")
        // With more than one pick, the selector still finishes on 下一步 for the editor.
        assertTrue(Screen.idleUntil { selector.isFinishing })
        val result = shadowOf(selector)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The selector's result code and intent reach the editor as a return from that screen
        // would deliver them.
        shadowOf(editor).receiveResult(request.intent, result.resultCode, result.resultIntent)

        Screen.type("分享你的新鲜事", "新头像到了")
        Screen.clickLast("发布")
        val sent = StubServer.awaitRequest("/napp/community/post/publish")
        // One order is linked: the last picked, as a single pick replaces the one before.
        val linked = sent.json["linked_order"] as Map<*, *>
        assertEquals("o2", linked["order_id"])
        assertEquals("角色立绘", linked["name"])
        // The artist id comes from the order as ClosetImportFlow stores it, since the user's id is
        // 7.
        assertEquals("9", linked["artist_id"])
    }

    @Test
    fun aClosetImportTakesOnlyOrdersWithPicturesNotYetImported() {
        ClosetImportFlow.order("o1", "星空头像")
        ClosetImportFlow.order("o2", "角色立绘", image = false)
        ClosetImportFlow.order("o4", "旧的订单")
        // A goods row in closet c0 with order_id o4 marks o4 as already imported.
        StubServer.store.insert(ClosetRoutes.GOODS, mapOf("showcase_id" to "c0", "name" to "旧的订单", "order_id" to "o4"))
        // Only the selector from the triple is used; the detail and its request are unused here.
        val (_, _, selector) = ClosetImportFlow.openSelector(app, opened)

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("星空头像") && Screen.shows("角色立绘") })
        assertTrue(Screen.shows("隐藏已导入过的订单"))
        assertFalse(Screen.shows("旧的订单"))
        // The closet mode asks the bought-orders path to filter out orders already in closets.
        assertEquals("true", StubServer.awaitRequest("/napp/store/order/list/bought").param("filter_showcase_items"))

        // Nothing picked yet.
        Screen.clickLast("下一步")
        // The toast is read right after the tap, without idling first.
        assertEquals("请先选择需导入的订单", ShadowToast.getTextOfLatestToast())
        // An order without a picture can't be put in a closet.
        Screen.click("角色立绘")
        // The picture-less order is refused, so it is not added to the picks.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "只能导入有图片稿件的订单" })
        Screen.click("星空头像")
        // A fixed 300 ms idle lets the pick settle before the count is read.
        Screen.idleUntil(300)
        // A shown "1" reflects the single accepted pick.
        assertTrue(Screen.texts().contains("1"))
        // A pick alone does not close the selector; only 下一步 does.
        assertFalse(selector.isFinishing)
    }
}
