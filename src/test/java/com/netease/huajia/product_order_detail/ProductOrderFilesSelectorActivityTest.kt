/*
 * Robolectric tests for the order-files selector, reached as a buyer reaches it: the bought list,
 * a review star, the review editor, then the editor's "+". Each test calls setUp with the order's
 * files first, because the seeded store_work differs per test; orderFile builds one file map.
 * openSelector walks the route and builds each activity from the intent started before it.
 * pickAndReturn presses the selector's pick button and hands its result intent back to the editor
 * by hand. tearDown destroys every built controller, newest first.
 */
package com.netease.huajia.product_order_detail

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.OrderRoutes
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.order_review.ui.ReviewEditingActivity
import com.netease.huajia.product_order_list.ui.OrderStationActivity
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.MineRoutes
import stubserver.routes.ProductOrderRoutes

/** The order's files offered to the review editor's image entry ("+"), as the bought list's review stars open the editor. */
@RunWith(RobolectricTestRunner::class)
class ProductOrderFilesSelectorActivityTest {

    /**
     * Defaults describe an additional picture; tests override type or workType to seed files the
     * selector should leave out.
     */
    private fun orderFile(id: String, type: String = "image/png", workType: String? = "additional") = mapOf(
        "id" to id, "file_name" to "$id.png", "file_url" to "https://img.example/$id.png", "file_type" to type,
        "file_size" to 1024, "add_time" to 100, "upload_step" to 1, "work_type" to workType, "file_category" to "image",
    )

    private fun setUp(files: List<Map<String, Any?>>) {
        StubServer.start()
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "买家七", "avatar" to "", "artist_auth_status" to 0, "realname_auth_status" to 0)),
        )
        // Status 3 with evaluate_status "0" puts a review entry (评价订单) in the bought list's row.
        StubServer.store.insert(
            ProductOrderRoutes.ORDERS,
            mapOf(
                "id" to "o5", "stage" to "processing", "status" to 3, "detail_status_desc" to "已完成", "result_price" to 12000L,
                "evaluate_status" to "0", "store_work" to files,
                "goods" to mapOf(
                    "id" to "g-o5", "name" to "完成的头像", "category" to "1", "category_desc" to "约稿",
                    "cover_image" to mapOf("file_url" to "https://img.example/o5.png"),
                ),
                "buyer" to mapOf("uid" to "7", "name" to "用户7", "avatar" to ""),
                "artist" to mapOf("uid" to "8", "name" to "用户8", "avatar" to ""),
            ),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "买家七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    /**
     * Filled by openSelector in build order.
     */
    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    @After
    fun tearDown() {
        // The station's list footer turns without end: close the screens before the next class runs.
        opened.reversed().forEach { it.pause().stop().destroy() }
        // Clears the login so it does not carry into the next test class.
        LoginManager.setSession(null)
    }

    /** The bought list, a review star, the editor it opens, then the editor's "+" and the selector it starts. */
    private fun openSelector(): Triple<ReviewEditingActivity, ProductOrderFilesSelectorActivity, Intent> {
        OrderRoutes.openBoughtOrders(ApplicationProvider.getApplicationContext())
        val stationIntent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        val station = Robolectric.buildActivity(OrderStationActivity::class.java, stationIntent).setup().also { opened += it }.get()
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("完成的头像") && Screen.shows("评价订单") })
        // Taps the last star shown in the list's review entry.
        Screen.clickLast("☆")
        // The station starts the editor for a result, so the for-result queue is checked.
        assertTrue(Screen.idleUntil { shadowOf(station).peekNextStartedActivityForResult() != null })
        val editor = Robolectric.buildActivity(ReviewEditingActivity::class.java, shadowOf(station).nextStartedActivityForResult.intent).setup().also { opened += it }.get()
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("说说这次交易的感受吧") })

        Screen.click("+")
        assertTrue(Screen.idleUntil { shadowOf(editor).peekNextStartedActivityForResult() != null })
        val started = shadowOf(editor).nextStartedActivityForResult.intent
        assertEquals(ProductOrderFilesSelectorActivity::class.java.name, started.component!!.className)
        val selector = Robolectric.buildActivity(ProductOrderFilesSelectorActivity::class.java, started).setup().also { opened += it }.get()
        // The selector shows 选择订单稿件, and each pickable file shows as an unchecked "Checked is
        // false" entry.
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("选择订单稿件") && Screen.shows("Checked is false") })
        return Triple(editor, selector, started)
    }

    /** Closes the selector with its pick button and hands its result to the editor as the launcher takes it. */
    private fun pickAndReturn(editor: ReviewEditingActivity, selector: ProductOrderFilesSelectorActivity, started: Intent, button: String) {
        Screen.click(button)
        assertTrue(Screen.dump(), Screen.idleUntil { selector.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(selector).resultCode)
        // The original selector intent is passed so the editor matches the result to its own
        // request.
        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, shadowOf(selector).resultIntent)
    }

    @Test
    fun aPickedOrderFileComesBackToTheReviewEditorsImages() {
        // f2 is a source file (octet-stream) and f3 has no work_type, so only f1 should be
        // offered.
        setUp(listOf(orderFile("f1"), orderFile("f2", type = "application/octet-stream"), orderFile("f3", workType = null)))
        val (editor, selector, started) = openSelector()
        // The selector's detail request carries order_id o5 and from_evaluation=true.
        assertTrue(StubServer.requests.any {
            it.path == "/napp/store/order/detail/workstation" && it.param("order_id") == "o5" && it.param("from_evaluation") == "true"
        })
        // Of the order's files, the additional picture only (not the additional source file, nor the stage's picture).
        assertEquals(Screen.dump(), 1, Screen.texts().count { it == "Checked is false" })

        Screen.click("Checked is false")
        // The pick button's label counts the checked files.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("选择(1)") })
        pickAndReturn(editor, selector, started, "选择(1)")
        // The editor lists it among its images, each with its delete mark.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.texts().count { it == "×" } == 1 })
    }

    @Test
    fun pickingPastTheEditorsFreeSlotsIsRefused() {
        // Ten additional pictures, one more than the editor can still take.
        setUp((1..10).map { orderFile("f$it") })
        val (editor, selector, started) = openSelector()
        // The editor holds no image yet: 9 slots, the tenth pick is refused.
        repeat(10) {
            Screen.click("Checked is false")
            // Each tap gets 200 ms to apply before the next one.
            Screen.idleUntil(200)
        }
        // The tenth tap is refused with a toast.
        assertEquals("最多选择9个稿件", ShadowToast.getTextOfLatestToast())
        // Nine entries stay checked and the button reads 选择(9).
        assertTrue(Screen.dump(), Screen.shows("选择(9)") && Screen.texts().count { it == "Checked is true" } == 9)

        pickAndReturn(editor, selector, started, "选择(9)")
        // All nine reach the editor, which offers no "+" beyond them.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.texts().count { it == "×" } == 9 })
        // With nine images held, the editor no longer shows "+".
        assertTrue(!Screen.shows("+"))
    }
}
