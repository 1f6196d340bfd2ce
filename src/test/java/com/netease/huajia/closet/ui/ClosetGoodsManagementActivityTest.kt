/*
 * Robolectric tests for the goods management screen, started from the owner's closet detail
 * through its 更多 menu. setUp logs in user "7", who owns closets "c1" and "c2", and puts goods "g1"
 * and "g2" in "c1". openManagement opens the detail, starts 商品管理 and builds the management screen
 * from the intent started for a result, returning the detail, that intent and the management
 * screen. Deleting only changes the screen's grid until 保存 sends it, while a move is sent once the
 * target closet is confirmed. throttle() lets the clock pass between taps, because taps that come
 * too close together are ignored.
 */
package com.netease.huajia.closet.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import app.repository2.LoginManager
import app.route.ClosetRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.ClosetRoutes
import stubserver.routes.ProfileRoutes

/** The closet detail's 商品管理: select goods, delete or move them, the detail told to reload. */
@RunWith(RobolectricTestRunner::class)
class ClosetGoodsManagementActivityTest {

    /**
     * Controllers in the order they were opened: index 0 is the detail and index 1 is the
     * management screen. One test relies on this order.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // A second closet, "c2", exists so that a move has a target.
        for ((id, name) in listOf("c1" to "手办柜", "c2" to "徽章柜")) {
            StubServer.store.insert(ClosetRoutes.CLOSETS, mapOf(
                "id" to id, "uid" to "7", "sort" to 1, "name" to name, "total_price" to 0, "total_count" to 0,
                "is_total_price_shown" to false, "public_status" to 0, "item_cover_images" to emptyList<Any>(),
            ))
        }
        // Both goods start in "c1" at a price of 500.
        for ((id, name) in listOf("g1" to "初音手办", "g2" to "吧唧")) {
            StubServer.store.insert(ClosetRoutes.GOODS, mapOf("id" to id, "showcase_id" to "c1", "name" to name, "price" to 500, "cover_image" to mapOf("file_url" to "https://img.example/$id.png")))
        }
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().get()

    /** Taps within the click throttle of the last are ignored. */
    private fun throttle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** The owner's closet "c1" opened, its menu's 商品管理 started: the detail and the management screen. */
    private fun openManagement(): Triple<ClosetDetailActivity, Intent, ClosetGoodsManagementActivity> {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val detail = open(ClosetDetailActivity::class.java, object : ClosetRouter.ClosetDetailActivityBase() {}.createIntent(context, ClosetRouter.ClosetDetailArgs("c1")))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("初音手办") })
        Screen.click("更多")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("商品管理") })
        Screen.click("商品管理")
        // The screen is started for a result, so the intent is read from the started-for-result
        // record, not from plain started activities.
        Screen.idleUntil { shadowOf(detail).peekNextStartedActivityForResult() != null }
        val started = checkNotNull(shadowOf(detail).nextStartedActivityForResult) { "the menu opened nothing" }
        // The menu entry must lead to the management screen and to no other activity.
        assertEquals(ClosetGoodsManagementActivity::class.java.name, started.intent.component!!.className)
        val management = open(ClosetGoodsManagementActivity::class.java, started.intent)
        // The management screen has loaded when its goods and its 移动 action show.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("吧唧") && Screen.shows("移动") })
        return Triple(detail, started.intent, management)
    }

    @Test
    fun selectedGoodsAreDeletedOnSaveAndTheDetailReloadsWithoutThem() {
        val (detail, request, management) = openManagement()
        // clickLast picks this screen's tile, not the one on the detail underneath.
        Screen.clickLast("初音手办") // this screen's tile, over the detail's
        throttle()
        // Both the detail and this screen show the name, so the count is taken before the delete.
        // A drop of one means only this screen removed it.
        val shown = Screen.texts().count { it == "初音手办" }
        Screen.click("删除")
        // Taken off this screen's grid first (the detail under it still shows it); the stand-in hears of it on 保存.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.texts().count { it == "初音手办" } == shown - 1 })
        // Nothing is sent yet: the delete is only local until 保存.
        assertNull(StubServer.requests.firstOrNull { it.path == "/napp/showcase/item/delete" })
        Screen.click("保存")

        assertTrue(Screen.dump(), Screen.idleUntil { management.isFinishing })
        // item_ids holds only the selected "g1".
        assertEquals(listOf("g1"), StubServer.awaitRequest("/napp/showcase/item/delete").json["item_ids"])
        // StubServer's store dropped the item.
        assertNull(StubServer.store.find(ClosetRoutes.GOODS, "g1"))
        assertEquals("已从展柜中删除", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(management).resultCode)
        val result = shadowOf(management).resultIntent
        // The management controller (index 1) is destroyed and removed, so the detail is on top
        // again and tearDown does not destroy it a second time.
        opened.removeAt(1).pause().stop().destroy()
        // The request intent and the result intent are handed back to the detail, as the system
        // would do.
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, result)
        // The detail reloaded: "g2" is still shown and "g1" is gone.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("吧唧") && !Screen.shows("初音手办") })
    }

    @Test
    fun selectedGoodsMoveToTheClosetPickedAndNothingSelectedIsRefused() {
        openManagement()
        // Nothing selected: the action only says so.
        Screen.click("移动")
        // With nothing selected, only a toast appears.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请先选择物品" })
        // The closet picker does not open.
        assertFalse(Screen.shows("选择展柜"))

        throttle()
        // Selecting "吧唧" selects "g2"; clickLast again picks this screen's tile.
        Screen.clickLast("吧唧")
        Screen.idleUntil(1000)
        throttle()
        Screen.click("移动")
        // The picker lists the owner's other closet.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("选择展柜") && Screen.shows("徽章柜") })
        // No closet picked: the picker asks for one.
        Screen.clickLast("确定")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请选择展柜" })
        Screen.click("徽章柜")
        // The throttle is waited out before the second 确定.
        throttle()
        Screen.clickLast("确定")

        val sent = StubServer.awaitRequest("/napp/showcase/item/move").json
        // The move sends source "c1", target "c2" and only the selected id.
        assertEquals(listOf("c1", "c2", listOf("g2")), listOf(sent["showcase_id"], sent["target_showcase_id"], sent["item_ids"]))
        // StubServer moved "g2" to "c2" in its store.
        assertTrue(Screen.idleUntil { StubServer.store.find(ClosetRoutes.GOODS, "g2")!!["showcase_id"] == "c2" })
        // The success text names the target closet.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已移动到「徽章柜」") })
    }
}
