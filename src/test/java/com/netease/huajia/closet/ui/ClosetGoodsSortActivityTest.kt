/*
 * Robolectric tests for the goods sort screen, started from the owner's closet detail through 更多 →
 * 展示排序. setUp seeds closet "c1" with three goods: "g1", "g2" and "g3", with sort 1, 2 and 3 and
 * prices 12800, 500 and 3000. openAndSortByPrice applies the quick sort 从高到低, which reorders them
 * by price, highest first, to "g1", "g3", "g2" (12800 > 3000 > 500). 提交 sends that order to
 * reorder, and the tests check StubServer's stored sort values and the screen's result. A refused
 * submit leaves the screen open, and leaving with an unsaved order asks first.
 */
package com.netease.huajia.closet.ui

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.repository2.LoginManager
import app.route.ClosetRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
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
import stubserver.routes.ProfileRoutes

/** The closet detail's 展示排序: the goods reordered (here by the quick sort) and the order kept by the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ClosetGoodsSortActivityTest {

    /**
     * Controllers added by open() and destroyed in tearDown.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // The closet belongs to the logged-in user "7", so its menu offers 展示排序.
        StubServer.store.insert(ClosetRoutes.CLOSETS, mapOf("id" to "c1", "uid" to "7", "sort" to 1, "name" to "手办柜", "total_price" to 0, "public_status" to 0))
        // sort is i + 1, so the starting order is "g1" = 1, "g2" = 2, "g3" = 3.
        listOf(Triple("g1", "初音手办", 12800), Triple("g2", "吧唧", 500), Triple("g3", "立牌", 3000)).forEachIndexed { i, (id, name, price) ->
            StubServer.store.insert(
                ClosetRoutes.GOODS,
                mapOf("id" to id, "showcase_id" to "c1", "sort" to i + 1, "name" to name, "price" to price, "cover_image" to mapOf("file_url" to "https://img.example/$id.png")),
            )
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

    /** The owner's closet's menu 展示排序, then 快捷排序's 按价格 从高到低: the sort screen. */
    private fun openAndSortByPrice(): ClosetGoodsSortActivity {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val detail = open(ClosetDetailActivity::class.java, object : ClosetRouter.ClosetDetailActivityBase() {}.createIntent(context, ClosetRouter.ClosetDetailArgs("c1")))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("初音手办") })
        Screen.click("更多")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("展示排序") })
        Screen.click("展示排序")
        // The sort screen is started for a result, so that record is the one checked.
        Screen.idleUntil { shadowOf(detail).peekNextStartedActivityForResult() != null }
        val started = checkNotNull(shadowOf(detail).nextStartedActivityForResult) { "the menu opened nothing" }
        // The menu entry must lead to the sort screen.
        assertEquals(ClosetGoodsSortActivity::class.java.name, started.intent.component!!.className)
        val sort = open(ClosetGoodsSortActivity::class.java, started.intent)
        // The list has loaded when its last item, "立牌", shows.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("快捷排序") && Screen.shows("立牌") })
        Screen.click("快捷排序")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("从高到低") })
        Screen.click("从高到低")
        // The quick sort asks StubServer again for the list with order_by "6". The wait also needs
        // the option menu to have closed, so the screen is ready for 提交.
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/napp/showcase/item/list" && it.param("order_by") == "6" } && !Screen.shows("从高到低") })
        return sort
    }

    @Test
    fun theNewOrderIsSubmittedKeptAndTheDetailToldToReload() {
        val sort = openAndSortByPrice()
        // The submit sends the order from the price sort.
        Screen.click("提交")

        assertTrue(Screen.dump(), Screen.idleUntil { sort.isFinishing })
        // The ids are sent in the new order: 12800, 3000, 500.
        assertEquals(listOf("g1", "g3", "g2"), StubServer.awaitRequest("/napp/showcase/item/reorder").json["item_ids"])
        // The store's sort values are the new positions: "g1" = 1, "g3" = 2, "g2" = 3. Read in g1,
        // g2, g3 order, they are 1, 3, 2.
        assertEquals(listOf(1, 3, 2), listOf("g1", "g2", "g3").map { StubServer.store.find(ClosetRoutes.GOODS, it)!!["sort"] })
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(sort).resultCode)
        // The route's base class parses the result the same way a caller would.
        val contract = object : ClosetRouter.ClosetGoodsSortActivityBase() {}
        // A successful submit parses to true.
        assertEquals(true, contract.parseResult(shadowOf(sort).resultCode, shadowOf(sort).resultIntent)?.value)
    }

    @Test
    fun aRefusedOrderStaysAndLeavingWithItAsksFirst() {
        val sort = openAndSortByPrice()
        // The closet changed meanwhile: the stand-in refuses, the screen stays with its order.
        StubServer.store.insert(ClosetRoutes.GOODS, mapOf("id" to "g4", "showcase_id" to "c1", "sort" to 4, "name" to "色纸", "price" to 100))
        Screen.click("提交")
        // The refusal message comes from StubServer.
        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "物品已变化，请刷新后再排序" })
        assertFalse(sort.isFinishing)
        // Nothing was stored: "g2" keeps its original sort of 2.
        assertEquals(2, StubServer.store.find(ClosetRoutes.GOODS, "g2")!!["sort"])

        // Back with a changed order asks; 不保存 leaves without a result.
        sort.onBackPressed()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("排序已修改，是否保存？") })
        Screen.click("不保存")
        assertTrue(Screen.idleUntil { sort.isFinishing })
        // Leaving with 不保存 sets no OK result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sort).resultCode)
        // Only the refused submit reached reorder; 不保存 sent nothing.
        assertEquals(1, StubServer.requests.count { it.path == "/napp/showcase/item/reorder" })
    }
}
