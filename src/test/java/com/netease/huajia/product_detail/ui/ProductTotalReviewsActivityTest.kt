/*
 * Opens the total reviews page from a product page's 评价 row and checks that it lists only that
 * product's buyer reviews. setUp seeds two products and three orders, each with a buyer review:
 * two on product 41 (one text only, one with an image and empty text) and one on product 42. The
 * product page is built from the intent ProductDetailNavigator starts. The reviews page is built
 * from whichever start the page queued for ProductTotalReviewsActivity. Each controller built is
 * kept in opened and torn down newest first.
 */
package com.netease.huajia.product_detail.ui

import app.category.OtherCategory
import app.repository2.ConfigRepository
import app.route.ProductDetailNavigator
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import stubserver.routes.ProductOrderRoutes
import stubserver.routes.ProductRoutes

/** A product's total reviews, opened from the reviews row of the product's page, listing its orders' buyer reviews. */
@RunWith(RobolectricTestRunner::class)
class ProductTotalReviewsActivityTest {
    /**
     * Every controller built here, in order, so tearDown can end them in reverse.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        // Both products are built alike, and only their orders differ.
        for (id in listOf("41", "42")) {
            StubServer.store.insert(ProductRoutes.GOODS, mapOf(
                "id" to id, "name" to "商品$id", "price" to 8050L, "sold_count" to 1, "sales_desc" to "已售1",
                "cover_image" to mapOf("file_url" to "https://img.example/$id.png"), "user" to mapOf("uid" to "9", "name" to "画师九", "avatar" to ""),
            ))
        }
        // Product 41 gets two reviews: o1 is text only, and o2 has an image but no text.
        order("o1", "41", "画得很好", null)
        order("o2", "41", "", "https://img.example/r.png")
        // Product 42's review, which 41's list must not show.
        order("o3", "42", "别的商品", null)
    }

    @After
    fun tearDown() {
        // Newest first, so the reviews page ends before the product page that opened it.
        opened.reversed().forEach { it.pause().stop().destroy() }
    }

    /**
     * An order links its review to a product only through goods.id; with image null, listOfNotNull
     * leaves the review's images empty.
     */
    private fun order(id: String, goods: String, content: String, image: String?) {
        val review = mapOf("score" to 5, "content" to content, "add_time" to 100, "images" to listOfNotNull(image?.let { mapOf("file_url" to it) }))
        StubServer.store.insert(
            ProductOrderRoutes.ORDERS,
            mapOf("id" to id, "goods" to mapOf("id" to goods), "buyer" to mapOf("uid" to "7", "name" to "买家七", "avatar" to ""),
                "artist" to mapOf("uid" to "9", "name" to "画师九", "avatar" to ""), "reviews" to mapOf("buyer" to review)),
        )
    }

    /** Opens the product's page as a goods list does and waits for its reviews row. */
    private fun openProduct(id: String): ProductDetailActivity {
        // The navigator starts from the application, so the intent is read from the application's
        // shadow.
        val app = RuntimeEnvironment.getApplication()
        ProductDetailNavigator.openProductDetail(app, id, OtherCategory("test"))
        val page = Robolectric.buildActivity(ProductDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        opened += page
        // The page counts as loaded once its 评价 row shows.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("评价") })
        return page.get()
    }

    /** What [page] started (the app's start may have opened home meanwhile, on its notices). */
    private fun started(page: android.app.Activity) = generateSequence { shadowOf(page).nextStartedActivity }.toList()

    /**
     * Reads every evaluation list request so far; the tests read the last one for its current
     * filter.
     */
    private fun reviewRequests() = StubServer.requests.filter { it.path == "/napp/store/goods/evaluation/list" }

    @Test
    fun theReviewsRowOpensTheProductsReviewsAndATabNarrowsThem() {
        val product = openProduct("41")
        Screen.click("评价")
        // single: exactly one of the drained starts must be the reviews page.
        val intent = started(product).single { it.component?.className == ProductTotalReviewsActivity::class.java.name }
        val reviews = Robolectric.buildActivity(ProductTotalReviewsActivity::class.java, intent).setup().also { opened += it }.get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画得很好") && Screen.shows("有图") })
        assertFalse(Screen.shows("别的商品"))
        // The list was asked for product 41.
        assertEquals("41", reviewRequests().last().param("goods_id"))
        // A review opens its order's review detail.
        Screen.click("画得很好")
        assertTrue(started(reviews).any { it.component?.className == "com.netease.huajia.order_review.ui.OrderReviewDetailActivity" })

        Screen.click("有图")
        // With 有图 the request carries evaluate_content_type 1, and o1's text-only review drops out
        // (o2, with its image, is the one kept).
        assertTrue(Screen.dump(), Screen.idleUntil { reviewRequests().last().param("evaluate_content_type") == "1" && !Screen.shows("画得很好") })
    }

    @Test
    fun aProductWithoutReviewsSaysSoAndItsRowOpensNothing() {
        // With o3 gone, product 42 has no orders and so no reviews.
        StubServer.store.delete(ProductOrderRoutes.ORDERS, "o3")
        val product = openProduct("42")
        assertTrue(Screen.shows("还没有收到过评价"))
        Screen.click("评价")
        // No condition: this lets half a second pass so a start would have time to queue.
        Screen.idleUntil(500)
        // started drains the queue, so any start since the page opened would show here.
        assertTrue(started(product).none { it.component?.className == ProductTotalReviewsActivity::class.java.name })
    }
}
