package com.netease.huajia.product_detail.ui

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.category.OtherCategory
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.ProductDetailNavigator
import com.netease.huajia.app.util.FastClickGuard
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import product.collection.ProductSubscriptionRepository
import stubserver.StubServer
import stubserver.routes.AuctionRoutes
import stubserver.routes.EpayRoutes
import stubserver.routes.ProductOrderRoutes
import stubserver.routes.ProductRoutes

/**
 * An auction product's page, opened through the product router: its prices, bidding from its bottom bar's 出价 (with the
 * deposit step when one is owed), its 订阅 and its 我的出价.
 */
@RunWith(RobolectricTestRunner::class)
class ProductDetailAuctionTest {

    private var page: ActivityController<ProductDetailActivity>? = null

    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        StubServer.store.insert(
            ProductRoutes.GOODS,
            mapOf(
                "id" to "51", "name" to "拍卖头像", "price" to 10000L, "category" to "11", "sold_count" to 0, "sales_desc" to null,
                "cover_image" to mapOf("file_url" to "https://img.example/51.png"),
                "user" to mapOf("uid" to "9", "name" to "画师九", "avatar" to ""),
            ),
        )
        // At auction: started at ¥100, the highest bid ¥120, ¥10 a step.
        val now = System.currentTimeMillis() / 1000
        StubServer.store.insert(
            AuctionRoutes.AUCTIONS,
            mapOf(
                "id" to "a51", "stage" to "processing", "real_status" to 2, "begin_time" to now - 3600, "end_time" to now + 86_400,
                "price" to 10000L, "current_highest_price" to 12000L, "bid_increment" to 1000L, "deposit" to 0L,
                "goods" to mapOf("id" to "51", "name" to "拍卖头像", "cover_image" to mapOf("file_url" to "https://img.example/51.png")),
            ),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // The bar's tap throttle keeps the last tap's time for the JVM's life, while Robolectric starts each test's clock
        // afresh: an earlier test's tap would make this test's taps look too fast.
        FastClickGuard::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(FastClickGuard, 0L)
        // The subscriptions seen this JVM's life outrank the page's own flag: an earlier test's would show here.
        ProductSubscriptionRepository.subscriptions.value = emptyList()
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
        page?.pause()?.stop()?.destroy()
    }

    /** Opens the product's page as the product router builds it, until its bottom bar shows. */
    private fun openPage() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        page = Robolectric.buildActivity(
            ProductDetailActivity::class.java,
            ProductDetailNavigator.buildProductDetailIntent(app, "51", OtherCategory("test"), false, null, null),
        ).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("当前价") && Screen.shows("¥120") && Screen.shows("出价") })
    }

    /** The page, and its bid input from the bottom bar's 出价. */
    private fun openBidInput() {
        openPage()
        Screen.click("出价")
        // The input starts one step above the highest bid.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("输入出价") && Screen.shows("130") })
        assertEquals("a51", StubServer.awaitRequest("/napp/store/auction/bid/preview").query["auction_id"])
    }

    @Test
    fun aBidEnteredOnTheProductsPageIsKeptAndThePageShowsTheNewPrice() {
        openBidInput()
        Screen.click("130")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("输入出价（元）") })
        Screen.type("输入出价（元）", "150")
        Screen.click("确定")
        Screen.click("确认出价")
        // The bid's confirmation (AuctionDialogUI's step between the input and the bid).
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确认出价 ¥150") })
        Screen.click("确定")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("¥150") && !Screen.shows("输入出价") })
        assertEquals(15000L, StubServer.store.find(AuctionRoutes.BIDS, "sid-7/a51")!!["price"])
        assertEquals(15000L, StubServer.store.find(AuctionRoutes.AUCTIONS, "a51")!!["current_highest_price"])
    }

    @Test
    fun aBidOvertakenMeanwhileIsRefusedWithTheServersMessage() {
        openBidInput()
        // Another bidder raises the highest bid to ¥140 while the input shows ¥130.
        StubServer.store.insert(AuctionRoutes.BIDS, mapOf("id" to "sid-8/a51", "sid" to "sid-8", "auction_id" to "a51", "price" to 14000L))
        StubServer.store.update(AuctionRoutes.AUCTIONS, "a51", mapOf("current_highest_price" to 14000L))
        Screen.click("确认出价")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确认出价 ¥130") })
        Screen.click("确定")

        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "出价不能低于150元" })
        assertNull(StubServer.store.find(AuctionRoutes.BIDS, "sid-7/a51"))
    }

    @Test
    fun subscribingFromTheBarReachesTheServerAndItsSnackbarOpensMyAuctions() {
        openPage()
        Screen.click("订阅")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已订阅") && Screen.shows("订阅成功") })
        assertEquals("51", StubServer.awaitRequest("/napp/store/folder/subscription/add").json["goods_id"])
        assertNotNull(StubServer.store.find(AuctionRoutes.SUBSCRIPTIONS, "sid-7/a51"))
        Screen.click("我的竞拍")
        assertTrue(Screen.idleUntil { shadowOf(page!!.get()).peekNextStartedActivity() != null })
        assertEquals("com.netease.huajia.my_auction.ui.MyAuctionActivity", shadowOf(page!!.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun aSubscribedProductShowsSubscribedAndATapCancelsIt() {
        StubServer.store.insert(AuctionRoutes.SUBSCRIPTIONS, mapOf("id" to "sid-7/a51", "sid" to "sid-7", "auction_id" to "a51"))
        openPage()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已订阅") })
        Screen.click("已订阅")

        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("已订阅") && Screen.shows("订阅") })
        assertEquals("51", StubServer.awaitRequest("/napp/store/folder/subscription/delete").json["goods_id"])
        assertNull(StubServer.store.find(AuctionRoutes.SUBSCRIPTIONS, "sid-7/a51"))
    }

    @Test
    fun myBidsFromTheBarListTheUsersBidsOnThisAuction() {
        StubServer.store.insert(AuctionRoutes.BIDS, mapOf("id" to "sid-7/a51", "sid" to "sid-7", "auction_id" to "a51", "price" to 12000L))
        openPage()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("我的出价") })
        Screen.click("我的出价")

        // The user's bid is the highest: tagged 领先.
        assertTrue(Screen.idleUntil { Screen.shows("我的出价记录") && Screen.shows("领先") && Screen.shows("继续出价") })
        assertEquals("a51", StubServer.awaitRequest("/napp/store/auction/bid/list/user").query["auction_id"])
    }

    @Test
    fun aBidWithTheDepositOwedPaysItFirstAndThenBids() {
        StubServer.store.update(AuctionRoutes.AUCTIONS, "a51", mapOf("deposit" to 500L))
        openPage()
        Screen.click("出价")
        // The deposit's rule first; its confirm is held for three seconds.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("同意并缴纳") && !Screen.shows("s）") })
        Screen.click("同意并缴纳")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("支付保证金") && Screen.shows("网易支付") })
        Screen.click("立即付款")

        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/napp/store/auction/deposit/buyer/pay" } })
        assertEquals("epayH5", StubServer.awaitRequest("/napp/store/auction/deposit/buyer/pay").param("pay_method"))
        val payOrderId = StubServer.store.select(ProductOrderRoutes.PAY_ORDERS) { it["deposit_auction_id"] == "a51" }.single()["id"].toString()
        assertTrue(Screen.idleUntil { shadowOf(page!!.get()).peekNextStartedActivity() != null })
        assertEquals("com.netease.huajia.web.ui.WebActivity", shadowOf(page!!.get()).nextStartedActivity.component!!.className)

        // Back from the cashier once paid: the bid input opens, and the bid is kept.
        EpayRoutes.markPaid(StubServer.store, payOrderId)
        page!!.pause().resume()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("输入出价") && Screen.shows("130") && Screen.shows("支付成功") })
        Screen.click("确定")
        Screen.click("确认出价")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确认出价 ¥130") })
        Screen.click("确定")
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.store.find(AuctionRoutes.BIDS, "sid-7/a51") != null })
    }

    @Test
    fun aBuyOutFromTheBidInputPaysTheInterceptionPrice() {
        // A buy-out (interception) price of ¥200.
        StubServer.store.update(AuctionRoutes.AUCTIONS, "a51", mapOf("interception_price" to 20000L))
        openBidInput()
        Screen.click("使用拦截价")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("立即拦截") })
        Screen.click("立即拦截")
        // The buy-out's confirmation, then its pay dialog at the interception price.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确认以拦截价拍下？") })
        Screen.click("确认拦截")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("网易支付") && Screen.shows("立即付款") })
        val preview = StubServer.awaitRequest("/napp/store/auction/interception/preview")
        assertEquals("a51" to "20000", preview.query["auction_id"] to preview.query["interception_price"])
        Screen.click("立即付款")

        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/napp/store/auction/interception/pay" } })
        val pay = StubServer.awaitRequest("/napp/store/auction/interception/pay")
        assertEquals(listOf("a51", "20000", "epayH5", "0"), listOf("auction_id", "interception_price", "pay_method", "anonymous_status").map { pay.param(it) })
        val payOrder = StubServer.store.select(ProductOrderRoutes.PAY_ORDERS) { it["interception_auction_id"] == "a51" }.single()
        assertEquals(20000L, payOrder["amount"])
        // A buy-out, not a bid.
        assertTrue(StubServer.requests.none { it.path == "/napp/store/auction/bid/create" })
        assertTrue(Screen.idleUntil { shadowOf(page!!.get()).peekNextStartedActivity() != null })
        assertEquals("com.netease.huajia.web.ui.WebActivity", shadowOf(page!!.get()).nextStartedActivity.component!!.className)

        // Back from the cashier once paid: the pay dialog tells so and the page, loaded again, shows the auction ended.
        val detailLoads = StubServer.requests.count { it.path == "/napp/store/goods/detail" }
        EpayRoutes.markPaid(StubServer.store, payOrder["id"].toString())
        page!!.pause().resume()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("支付成功") && StubServer.requests.count { it.path == "/napp/store/goods/detail" } > detailLoads })
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已结束") })
    }

    @Test
    fun aDepositLeftUnpaidKeepsTheBidOut() {
        StubServer.store.update(AuctionRoutes.AUCTIONS, "a51", mapOf("deposit" to 500L))
        openPage()
        Screen.click("出价")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("同意并缴纳") && !Screen.shows("s）") })
        Screen.click("同意并缴纳")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("立即付款") })
        Screen.click("立即付款")
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/napp/store/auction/deposit/buyer/pay" } })

        // Back from the cashier unpaid: no bid input, and the stand-in still refuses a bid.
        page!!.pause().resume()
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/napp/trade/pay_order/status" } })
        assertTrue(Screen.dump(), !Screen.shows("输入出价"))
        assertEquals(1, StubServer.requests.count { it.path == "/napp/store/auction/bid/preview" })
    }
}
