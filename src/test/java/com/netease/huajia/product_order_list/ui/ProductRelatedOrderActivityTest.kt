/*
 * Tests the related-orders page for one goods, opened through OrderRoutes.openProductRelatedOrders
 * while signed in as seller 7, against StubServer. setUp seeds three orders, all in
 * "to_be_evaluated" with evaluate_status "0". Only o1, sold by user 7 for goods "g-a", must be
 * listed. open() waits until o1 shows before returning the activity. The second test taps a star
 * and reads the review arguments from the intent started for result.
 */
package com.netease.huajia.product_order_list.ui

import androidx.fragment.app.Fragment
import app.nav.ActivityNavigator
import app.orders.review.ReviewUserType
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.OrderReviewNavigator
import app.route.OrderRoutes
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
import org.robolectric.shadows.ShadowChoreographer
import stubserver.StubServer
import stubserver.routes.MineRoutes
import stubserver.routes.ProductOrderRoutes

/** One goods' sold orders (`OrderRoutes.openProductRelatedOrders`), against the stand-in's orders. */
@RunWith(RobolectricTestRunner::class)
class ProductRelatedOrderActivityTest {
    /**
     * Holds the page's controller; it stays null until open() runs, and tearDown skips it then.
     */
    private var page: ActivityController<ProductRelatedOrderActivity>? = null

    @Before
    fun setUp() {
        // The list's footer spinner turns without end: frames come only as Screen moves the clock.
        ShadowChoreographer.setPaused(true)
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        // o1 is sold by user 7 for g-a, o2 is sold by user 7 for another goods, and o3 is for g-a
        // but bought by user 7.
        order("o1", "g-a", "头像一号", buyer = "9", seller = "7")
        order("o2", "g-b", "别的商品", buyer = "9", seller = "7")
        order("o3", "g-a", "买来的头像", buyer = "7", seller = "8")
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
        page?.pause()?.stop()?.destroy()
        Screen.closeShown()
    }

    private fun order(id: String, goodsId: String, name: String, buyer: String, seller: String) {
        // Each order is complete and still unrated, and only the goods id, name and parties vary.
        StubServer.store.insert(
            ProductOrderRoutes.ORDERS,
            mapOf(
                "id" to id, "stage" to "to_be_evaluated", "status" to 3, "detail_status_desc" to "已完成", "result_price" to 12000L,
                "evaluate_status" to "0",
                "goods" to mapOf(
                    "id" to goodsId, "name" to name, "category" to "1", "category_desc" to "约稿",
                    "cover_image" to mapOf("file_url" to "https://img.example/$id.png"),
                ),
                "buyer" to mapOf("uid" to buyer, "name" to "用户$buyer", "avatar" to ""),
                "artist" to mapOf("uid" to seller, "name" to "用户$seller", "avatar" to ""),
            ),
        )
    }

    private fun open(): ProductRelatedOrderActivity {
        val host = Screen.showFragment(Fragment())
        // Opens the related orders for goods "g-a"; the false flag is passed as it stands.
        OrderRoutes.openProductRelatedOrders(host, "g-a", false)
        val intent = checkNotNull(shadowOf(host).nextStartedActivity)
        assertEquals(ProductRelatedOrderActivity::class.java.name, intent.component!!.className)
        page = Robolectric.buildActivity(ProductRelatedOrderActivity::class.java, intent).setup()
        // Returns only once o1's name shows, so each test starts with the list loaded.
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("头像一号") })
        return page!!.get()
    }

    @Test
    fun theGoodsOwnSoldOrdersShow() {
        open()
        assertTrue(Screen.shows("相关订单"))
        // o2 belongs to other goods, and o3 is on the bought side.
        assertFalse(Screen.shows("别的商品") || Screen.shows("买来的头像"))
        // The list request names the goods in `goods_id`.
        assertEquals("g-a", StubServer.awaitRequest("/napp/store/order/list/goods_related").param("goods_id"))
    }

    @Test
    fun aStarOpensTheSellersReviewRatedByIt() {
        val activity = open()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("☆") })
        // Taps the last star; the review editor then receives an initial rate of 5.
        Screen.clickLast("☆")
        // The review page is started for a result, so the intent is read from the
        // started-for-result record.
        assertTrue(Screen.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null })
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        val args = ActivityNavigator.getArgs<OrderReviewNavigator.ReviewEditingArgs>(intent)!!
        // The review is for o1, written as seller, starting from the tapped rate.
        assertEquals(listOf<Any?>("o1", ReviewUserType.SELLER_REVIEW, 5), listOf(args.orderId, args.reviewUserType, args.initRateToCreateReview))
    }
}
