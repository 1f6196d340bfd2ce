package com.netease.huajia.order_review.ui

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.OrderRoutes
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.product_order_list.ui.OrderStationActivity
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

/** Writing an order review from the bought list's review stars, against the stand-in's orders. */
@RunWith(RobolectricTestRunner::class)
class ReviewEditingActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "买家七", "avatar" to "", "artist_auth_status" to 0, "realname_auth_status" to 0)),
        )
        StubServer.store.insert(
            ProductOrderRoutes.ORDERS,
            mapOf(
                // Filed under the processing tab, the one the station opens on: switching tabs under Robolectric
                // never lets the looper idle (the README's open question), so the finished order sits there.
                "id" to "o5", "stage" to "processing", "status" to 3, "detail_status_desc" to "已完成", "result_price" to 12000L,
                "evaluate_status" to "0",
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

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    private fun review(): Map<*, *>? =
        (StubServer.store.find(ProductOrderRoutes.ORDERS, "o5")!!["reviews"] as? Map<*, *>)?.get("buyer") as? Map<*, *>

    /** The bought list; a star of the finished order's review entry opens the editor. */
    private fun openEditorFromStar(last: Boolean): Pair<OrderStationActivity, ReviewEditingActivity> {
        OrderRoutes.openBoughtOrders(ApplicationProvider.getApplicationContext())
        val stationIntent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        val station = Robolectric.buildActivity(OrderStationActivity::class.java, stationIntent).setup().get()
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("完成的头像") && Screen.shows("评价订单") })
        if (last) Screen.clickLast("☆") else Screen.click("☆")
        assertTrue(Screen.idleUntil { shadowOf(station).peekNextStartedActivityForResult() != null })
        val intent = shadowOf(station).nextStartedActivityForResult.intent
        assertEquals(ReviewEditingActivity::class.java.name, intent.component!!.className)
        val editor = Robolectric.buildActivity(ReviewEditingActivity::class.java, intent).setup().get()
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("说说这次交易的感受吧") })
        return station to editor
    }

    @Test
    fun fiveStarsFromTheBoughtListPostTheReviewAndTheOrderShowsReviewed() {
        val (station, editor) = openEditorFromStar(last = true)
        Screen.type("说说这次交易的感受吧", "画得很好")
        Screen.idleUntil(500)
        Screen.clickLast("发布评价")
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { editor.isFinishing })
        assertEquals(5, (review()!!["score"] as Number).toInt())
        assertEquals("画得很好", review()!!["content"])
        assertEquals("评价已发布", ShadowToast.getTextOfLatestToast())
        // The editor opens the order's review detail, which reads the review back.
        val detail = shadowOf(editor).nextStartedActivity
        assertEquals(OrderReviewDetailActivity::class.java.name, detail.component!!.className)
        Robolectric.buildActivity(OrderReviewDetailActivity::class.java, detail).setup()
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("画得很好") })

        // The editor hands the list its result (the list reloads on it); the list opened again offers the review.
        // (Delivering it to the station here: its reload never lets the looper idle under Robolectric, as a tab switch.)
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        station.finish()
        OrderRoutes.openBoughtOrders(ApplicationProvider.getApplicationContext())
        Robolectric.buildActivity(
            OrderStationActivity::class.java,
            shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity,
        ).setup()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("查看评价") })
    }

    @Test
    fun aLowRateNeedsWordsAndASecondReviewIsRefused() {
        val (_, editor) = openEditorFromStar(last = false)
        // One star and no words: the editor's own rule stops it, nothing is sent.
        Screen.clickLast("发布评价")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "3星及以下的评价请填写评价内容" })
        assertTrue(StubServer.requests.none { it.path == "/napp/store/order/evaluate" })
        assertNull(review())

        // The same side already reviewed (elsewhere): the stand-in's refusal shows and the editor stays.
        StubServer.store.update(ProductOrderRoutes.ORDERS, "o5", mapOf("reviews" to mapOf("buyer" to mapOf("score" to 4))))
        Screen.type("说说这次交易的感受吧", "一般")
        Screen.idleUntil(500)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800))
        Screen.clickLast("发布评价")
        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "已经评价过了" })
        assertTrue(!editor.isFinishing)
        assertEquals(4, (review()!!["score"] as Number).toInt())
    }
}
