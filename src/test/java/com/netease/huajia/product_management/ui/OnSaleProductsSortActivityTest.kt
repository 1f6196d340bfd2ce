/*
 * Robolectric tests for the on-sale sort activity, run against StubServer. setUp starts the server
 * and seeds it with a user, three of that user's goods and a session. Two of the goods have
 * publish_status 2 and one has publish_status 3. openAndSwap builds the activity, waits until the
 * two status-2 goods appear and reorders the view model's list directly instead of dragging. Each
 * test then presses 提交 and checks what the server received and stored, the toast and the
 * activity's result. tearDown closes shown windows, destroys the activity and clears the session.
 */
package com.netease.huajia.product_management.ui

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.product.state.OnSaleProductsSortViewModel
import app.repository2.LoginManager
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
import stubserver.routes.ProductRoutes
import stubserver.routes.ProfileRoutes

/** The on-sale products sort page (opened alone: nothing in the first commit launches it), its order kept by the stand-in. */
@RunWith(RobolectricTestRunner::class)
class OnSaleProductsSortActivityTest {

    /**
     * Stays null until openAndSwap builds the activity, which is why tearDown uses safe calls on
     * it.
     */
    private var sort: ActivityController<OnSaleProductsSortActivity>? = null

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        // g3 is the one seeded with status 3, and openAndSwap asserts that it is not listed.
        listOf(Triple("g1", "Q版头像", 2), Triple("g2", "半身立绘", 2), Triple("g3", "表情包", 3)).forEach { (id, name, status) ->
            StubServer.store.insert(
                ProductRoutes.GOODS,
                mapOf("id" to id, "name" to name, "price" to 8000L, "category" to "1", "user" to mapOf("uid" to "7"),
                    "cover_image" to mapOf("file_url" to "https://img.example/$id.png"), "sold_count" to 0, "publish_status" to status),
            )
        }
        // The session's sid and uid match the seeded user, so requests run as the owner of the
        // goods.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        Screen.closeShown()
        // If a test fails before openAndSwap runs, sort is still null and this chain is skipped.
        sort?.pause()?.stop()?.destroy()
        // Clears the login so the session does not carry into the next test class.
        LoginManager.setSession(null)
    }

    /** The page with the seller's goods on sale, the first two swapped as a drag leaves them. */
    private fun openAndSwap(): OnSaleProductsSortActivity {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        sort = Robolectric.buildActivity(OnSaleProductsSortActivity::class.java, Intent(context, OnSaleProductsSortActivity::class.java)).setup()
        val activity = sort!!.get()
        // The first argument is the screen dump, printed if the wait times out.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("Q版头像") && Screen.shows("半身立绘") })
        assertFalse(Screen.shows("表情包"))
        // This is the list the page submits, so editing it here stands in for a drag.
        val products = ViewModelProvider(activity)[OnSaleProductsSortViewModel::class.java].selectedProducts
        // removeAt(1) takes the second item and add(0, …) puts it first, so [g1, g2] becomes [g2,
        // g1].
        products.add(0, products.removeAt(1))
        return activity
    }

    @Test
    fun theNewOrderIsSubmittedAndKept() {
        val activity = openAndSwap()
        Screen.click("提交")

        // A successful submit finishes the page, so the test waits for that before reading the
        // request.
        assertTrue(Screen.dump(), Screen.idleUntil { activity.isFinishing })
        // The request body lists ids in the new order, with g2 first.
        assertEquals(listOf("g2", "g1"), StubServer.awaitRequest("/napp/store/goods/reorder_sale_list").json["goods_ids"])
        // The server stores each goods' position as sale_order: g1 is now at index 1 and g2 at
        // index 0.
        assertEquals(listOf(1, 0), listOf("g1", "g2").map { StubServer.store.find(ProductRoutes.GOODS, it)!!["sale_order"] })
        assertEquals("排序已保存", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun goodsTakenOffMeanwhileAreRefusedAndLeavingAsksFirst() {
        val activity = openAndSwap()
        // Takes g1 off sale after the page has loaded, so the submitted list names goods that are
        // no longer on sale.
        StubServer.store.update(ProductRoutes.GOODS, "g1", mapOf("publish_status" to 3))
        Screen.click("提交")
        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "商品不在售" })
        // A refused submit leaves the page open.
        assertFalse(activity.isFinishing)

        // Leaving with unsaved order raises a prompt before the page closes.
        activity.onBackPressed()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("不保存") })
        Screen.click("不保存")
        assertTrue(Screen.idleUntil { activity.isFinishing })
        // Choosing 不保存 closes the page without RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // Exactly one reorder request, the refused one; choosing 不保存 sends none.
        assertEquals(1, StubServer.requests.count { it.path == "/napp/store/goods/reorder_sale_list" })
    }
}
