/*
 * Drives OrderReviewDetailActivity under Robolectric against StubServer's order store. Each test
 * seeds a finished order whose reviews map is keyed by side ("buyer", "artist"). It then opens the
 * detail, either through the bought list's station or straight through OrderReviewNavigator, and
 * checks both the texts on screen and the requests StubServer logged. setUp has to run first: it
 * starts the server, stores the account under sid-7, sets a session with that id and fetches
 * config, so every request is made as uid 7. The editor the detail starts is never run by the
 * detail itself; its outcome is handed back with receiveResult, which is how the reload-on-result
 * rule is tested.
 */
package com.netease.huajia.order_review.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Duration
import androidx.test.core.app.ApplicationProvider
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.orders.review.ReviewUserType
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.OrderReviewNavigator
import app.route.OrderRoutes
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.product_order_list.ui.OrderStationActivity
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import ordertype.TargetType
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
import stubserver.StubServer
import stubserver.routes.MineRoutes
import stubserver.routes.ProductOrderRoutes

/** An order's reviews, from the bought list's 查看评价, against the reviews the stand-in keeps on its orders. */
@RunWith(RobolectricTestRunner::class)
class OrderReviewDetailActivityTest {
    /**
     * A getter rather than a stored value, so each access reads the application of the test that
     * is running.
     */
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() {
        StubServer.start()
        // The record's id sid-7 matches the session id set below, so StubServer can resolve the
        // signed-in caller to uid 7.
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "买家七", "avatar" to "", "artist_auth_status" to 0, "realname_auth_status" to 0)),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "买家七", null, "", false), null))
        // Blocks until config is fetched from the already started server, so it is in place before
        // any activity is built.
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        // LoginManager is called statically, so its session would carry into the next test unless
        // it is cleared here.
        LoginManager.setSession(null)
    }

    /** A finished order of buyer [buyer] and seller 8, with the sides' reviews as the evaluate path keeps them. */
    private fun order(id: String, reviews: Map<String, Any?>, buyer: String = "7") {
        // The reviews map is stored as given, so an empty map means neither side has reviewed. The
        // default buyer "7" makes the order the caller's own; any other buyer makes it someone
        // else's order, as o6 does.
        StubServer.store.insert(
            ProductOrderRoutes.ORDERS,
            mapOf(
                // Under the processing tab, the one the station opens on (see ReviewEditingActivityTest).
                "id" to id, "stage" to "processing", "status" to 3, "detail_status_desc" to "已完成", "result_price" to 12000L,
                "evaluate_status" to "0", "reviews" to reviews,
                "goods" to mapOf(
                    "id" to "g-$id", "name" to "完成的头像", "category" to "1", "category_desc" to "约稿",
                    "cover_image" to mapOf("file_url" to "https://img.example/$id.png"),
                ),
                "buyer" to mapOf("uid" to buyer, "name" to "用户$buyer", "avatar" to ""),
                "artist" to mapOf("uid" to "8", "name" to "用户8", "avatar" to ""),
            ),
        )
    }

    /**
     * Each review has no images and the same add_time, so the tests differ only by score and
     * content. Callers add keys with +, as o7 does with remain_modify_num.
     */
    private fun review(score: Int, content: String) =
        mapOf("score" to score, "content" to content, "images" to emptyList<Any>(), "add_time" to 1_700_000_000L)

    private fun openDetail(intent: android.content.Intent): OrderReviewDetailActivity {
        // Checks the intent's target before building the activity, so a wrong route fails here
        // instead of as an empty screen.
        assertEquals(OrderReviewDetailActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(OrderReviewDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun seeingTheReviewFromTheBoughtListShowsBothSidesReviews() {
        // Both sides have reviewed, and the buyer's review carries no remain_modify_num.
        order("o5", mapOf("buyer" to review(5, "画得很好"), "artist" to review(4, "合作愉快")))
        OrderRoutes.openBoughtOrders(app)
        // openBoughtOrders starts from the application context, so the station's intent is read
        // from the application's shadow.
        val station = Robolectric.buildActivity(OrderStationActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The failure message joins the screen dump with the logged requests, so a timeout shows
        // what was rendered and what was asked for.
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("查看评价") })
        Screen.click("查看评价")

        // The detail is started by the station, so its intent comes from the station's shadow
        // rather than the application's.
        openDetail(shadowOf(station).nextStartedActivity)
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("画得很好") && Screen.shows("合作愉快") })
        assertTrue(Screen.dump(), Screen.shows("评价详情") && Screen.shows("用户7") && Screen.shows("用户8"))
        // Both sides reviewed and the buyer's own has no changes left: no action at the bottom.
        assertFalse(Screen.dump(), Screen.shows("去评价") || Screen.shows("修改评价"))
    }

    @Test
    fun onlyTheSellersReviewOffersTheBuyerToReviewReloadingOnItsResultAndAnOutsiderIsRefused() {
        order("o5", mapOf("artist" to review(4, "合作愉快")))
        OrderReviewNavigator.openOrderReviewDetailForOvs(app, false, "o5")
        val detail = openDetail(shadowOf(app).nextStartedActivity)
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("合作愉快") })
        // One review shown: the header names the side still to review; the buyer (the caller) may review.
        assertTrue(Screen.dump(), Screen.shows("买方暂未评价"))
        Screen.click("去评价")
        // The editor is started for a result. The wait is for that start to be recorded, because
        // it is not there the moment the tap returns.
        assertTrue(Screen.idleUntil { shadowOf(detail).peekNextStartedActivityForResult() != null })
        val editor = shadowOf(detail).nextStartedActivityForResult.intent
        assertEquals(ReviewEditingActivity::class.java.name, editor.component!!.className)
        val args = editor.getParcelableExtra<OrderReviewNavigator.ReviewEditingArgs>("_arg")!!
        assertEquals("o5", args.orderId)
        assertEquals(ReviewUserType.BUYER_REVIEW, args.reviewUserType)
        assertEquals(TargetType.PRODUCT, args.orderType)
        assertFalse(args.routeToReviewDetailAfterSubmittingSuccessfully)

        // The buyer's review now kept: the page reloads only on the editor's true result, not on a cancel.
        StubServer.store.update(ProductOrderRoutes.ORDERS, "o5", mapOf("reviews" to mapOf("artist" to review(4, "合作愉快"), "buyer" to review(5, "画得很好"))))
        // Counts the evaluation list reads before the cancel. Any reload would raise the count,
        // and the next check compares against it.
        val reads = StubServer.requests.count { it.path == "/napp/store/order/evaluation/list" }
        shadowOf(detail).receiveResult(editor, Activity.RESULT_CANCELED, null)
        Screen.idleUntil(500)
        // RESULT_CANCELED with no data must leave the read count unchanged and the newly stored
        // buyer review off screen.
        assertEquals(reads, StubServer.requests.count { it.path == "/napp/store/order/evaluation/list" })
        assertFalse(Screen.shows("画得很好"))
        // Opened again (a launch takes one result), this time the editor reports the review posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        Screen.click("去评价")
        assertTrue(Screen.idleUntil { shadowOf(detail).peekNextStartedActivityForResult() != null })
        // This time the result is RESULT_OK carrying BooleanResult(true) through
        // ActivityNavigator, the outcome the detail reloads on.
        shadowOf(detail).receiveResult(shadowOf(detail).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().also { ActivityNavigator.putResult(it, BooleanResult(true)) })
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("画得很好") })
        // After the reload both sides have reviewed, so the header naming the missing side and the
        // 去评价 action are both gone.
        assertFalse(Screen.dump(), Screen.shows("买方暂未评价") || Screen.shows("去评价"))
        // Finished before o6 is opened, so the screens checked below belong to the second detail.
        detail.finish()

        // Another buyer's order: the stand-in's refusal shows on the page.
        order("o6", mapOf("buyer" to review(5, "别人的评价")), buyer = "9")
        OrderReviewNavigator.openOrderReviewDetailForOvs(app, false, "o6")
        openDetail(shadowOf(app).nextStartedActivity)
        // The server's refusal reaches the page as 订单不存在, and the stored review text of o6 never
        // shows.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("订单不存在") })
        assertFalse(Screen.shows("别人的评价"))
    }

    @Test
    fun theBuyerChangesTheirPostedReviewOnceFromTheDetail() {
        // remain_modify_num 1 leaves exactly one change; after the edit, the check on kept expects
        // 0.
        order("o7", mapOf("buyer" to review(3, "还行") + ("remain_modify_num" to 1), "artist" to review(4, "合作愉快")))
        OrderReviewNavigator.openOrderReviewDetailForOvs(app, false, "o7")
        val detail = openDetail(shadowOf(app).nextStartedActivity)
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("还行") && Screen.shows("修改评价") })
        Screen.click("修改评价")
        assertTrue(Screen.idleUntil { shadowOf(detail).peekNextStartedActivityForResult() != null })
        val started = shadowOf(detail).nextStartedActivityForResult.intent
        // The controller is kept so the editor can be destroyed before its result is delivered to
        // the detail.
        val editorController = Robolectric.buildActivity(ReviewEditingActivity::class.java, started).setup()
        val editor = editorController.get()
        // Two matches of 还行: the detail still shows the review, and the editor must show it as
        // well.
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.texts().count { it == "还行" } == 2 })

        // The last change left: the editor asks first, then sends the change.
        Screen.type("还行", "改了：画得很好")
        Screen.idleUntil(500)
        // clickLast is used because the detail's own 修改评价 is also on screen; the editor's button
        // is the later match.
        Screen.clickLast("修改评价")
        // Since this is the last change allowed, a confirmation comes before anything is sent.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("修改后原评价将被覆盖") })
        Screen.click("确定")
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { editor.isFinishing })
        val kept = (StubServer.store.find(ProductOrderRoutes.ORDERS, "o7")!!["reviews"] as Map<*, *>)["buyer"] as Map<*, *>
        // The content is replaced, the score stays 3, and the remaining changes drop from 1 to 0.
        assertEquals(listOf("改了：画得很好", 3, 0), listOf(kept["content"], (kept["score"] as Number).toInt(), kept["remain_modify_num"]))

        // The detail reloads on the editor's result: the change shows and no change is offered any more.
        editorController.pause().stop().destroy()
        // The result intent is whatever the editor set on finishing, passed on unchanged to the
        // detail.
        shadowOf(detail).receiveResult(started, Activity.RESULT_OK, shadowOf(editor).resultIntent)
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("改了：画得很好") && !Screen.shows("修改评价") })
    }
}
