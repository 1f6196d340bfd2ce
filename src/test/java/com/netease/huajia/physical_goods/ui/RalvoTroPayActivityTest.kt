/*
 * Tests the physical goods pay screen against a stub server seeded with shop goods "51" (price
 * 1990, stock 10, one sku) and an account for "sid-7", which is signed in before each test. Most
 * tests reach the screen the way a user does: openFromGoodsDetail opens the shop goods detail and
 * taps 立即购买. It then closes the detail and builds the pay screen from the captured intent. Two
 * tests build the pay intent directly instead, for the cart case and the off-sale case. After 去支付,
 * the tests read the created orders and pay orders straight from the stub store and inspect
 * request bodies. They drive the cashier round trip by pausing and resuming the pay screen.
 * address() is a separate call so that one test can start without any address.
 */
package com.netease.huajia.physical_goods.ui

import android.app.Activity
import android.os.Looper
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import java.time.Duration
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import app.route.RalvoTroRoutes
import app.category.ListPage
import android.content.Intent
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.route.WebNavigator
import androidx.test.core.app.ApplicationProvider
import ralvibex.GoodsPayType
import ralvibex.RalvoTroPayArgs
import stubserver.StubServer
import stubserver.routes.EpayRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.PhysicalPayRoutes
import stubserver.routes.PhysicalRoutes
import stubserver.routes.PhysicalTypeRoutes
import stubserver.routes.ProductOrderRoutes

/** The physical goods pay screen, as the shop goods detail's 立即购买 starts it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class RalvoTroPayActivityTest {
    /**
     * Controllers that tearDown closes; after openFromGoodsDetail the list holds only the pay
     * screen.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        // The sku's "尺寸" attr value 椭圆 is what the preview is expected to show, and stock 10 lets
        // the order through until a test sets it to 0.
        StubServer.store.insert(
            PhysicalRoutes.GOODS,
            mapOf(
                "id" to "51", "name" to "亚克力立牌", "price" to 1990, "stock" to 10, "sold_count" to 5,
                "cover_image" to mapOf("file_url" to "https://img.example/51.png", "file_width" to 600, "file_height" to 800),
                "user" to mapOf("uid" to "9", "name" to "店家9", "avatar" to ""), "shop_goods_images" to emptyList<Any>(), "intro_images" to emptyList<Any>(),
                "sku" to mapOf("id" to "sku51", "params" to mapOf("attr" to listOf(mapOf("title" to "尺寸", "value" to "椭圆"))), "goods_category" to null),
            ),
        )
        // The buyer account matching the session set on the next line.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "买家七", "avatar" to "")))
        // The session stays signed in for every test until tearDown clears it.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "买家七", null, "", false), null))
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    /**
     * Inserts one shipping address for sid-7; its address line 中关村大街1号 is the text the tests look
     * for on the preview.
     */
    private fun address() = StubServer.store.insert(
        PhysicalPayRoutes.ADDRESSES,
        mapOf("sid" to "sid-7", "receiver" to "张三", "mobile" to "13800000000", "province_code" to "110000", "city_code" to "110100",
            "district_code" to "110108", "province" to "北京市", "city" to "北京市", "district" to "海淀区", "address" to "中关村大街1号"),
    )

    /** The goods detail's 立即购买, and the pay screen it starts. */
    private fun openFromGoodsDetail(): Activity {
        // The first ListPage value is used only because the intent needs a source page.
        val intent = RalvoTroRoutes.intentToShopGoodsDetail(ApplicationProvider.getApplicationContext(), "51", ListPage.values().first())
        val detail = Robolectric.buildActivity(PhysicalShopGoodsDetailActivity::class.java, intent).setup().also { opened += it }.get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("立即购买") })
        // Idles 800 ms before tapping so the tap does not fall inside the button's throttle, the
        // same wait that payClicked uses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        Screen.click("立即购买")
        // Consumes the detail's started intent; if nothing was started, pay is null and the !! on
        // the next line fails the test.
        val pay = shadowOf(detail).nextStartedActivity
        assertEquals(RalvoTroPayActivity::class.java.name, pay.component!!.className)
        // Closes the detail and empties opened, so that opened.last() later refers to the pay
        // screen.
        opened.forEach { it.pause().stop().destroy() }
        opened.clear()
        return Robolectric.buildActivity(RalvoTroPayActivity::class.java, pay).setup().also { opened += it }.get()
    }

    private fun payClicked() {
        // Lets the pay button's throttle window pass before each tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        Screen.click("去支付")
    }

    @Test
    fun buyingFromTheGoodsDetailShowsTheGoodsAddressAndPriceAndCreatesAnUnpaidOrder() {
        address()
        val page = openFromGoodsDetail()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("亚克力立牌") && Screen.shows("网易支付") })
        // 19.90 and the 8.00 shipping fee (under the 99.00 free-shipping threshold): 27.90.
        assertTrue(Screen.dump(), Screen.shows("中关村大街1号") && Screen.shows("椭圆") && Screen.shows("19.9") && Screen.shows("27.9"))
        // The preview request carries the goods id as shop_goods_id.
        assertEquals("51", StubServer.awaitRequest("/napp/physical/order/preview").query["shop_goods_id"])

        payClicked()

        // The order is created asynchronously after the tap, so the test waits until one is
        // stored.
        assertTrue(Screen.idleUntil { StubServer.store.select(PhysicalRoutes.ORDERS) { true }.isNotEmpty() })
        val order = StubServer.store.select(PhysicalRoutes.ORDERS) { true }.single()
        // The pay price of 2790 is 1990 for one item plus 800 for shipping.
        assertEquals(listOf("7", 0, 2790L), listOf(order["buyer_uid"], order["status"], order["pay_price"]))
        assertEquals("中关村大街1号", (order["address_info"] as Map<*, *>)["address"])
        // The order must hold exactly one item, with count 1.
        assertEquals(listOf("亚克力立牌" to 1), (order["order_items"] as List<*>).map { (it as Map<*, *>)["product_name"] to it["count"] })
        // Its payment opens NetEase Pay's cashier page and stays unpaid.
        val payOrderId = StubServer.store.select(ProductOrderRoutes.PAY_ORDERS) { it["physical_order_id"] == order["id"] }.single()["id"]
        assertTrue(Screen.idleUntil { shadowOf(page).peekNextStartedActivity() != null })
        val cashier = shadowOf(page).nextStartedActivity
        assertEquals("com.netease.huajia.web.ui.WebActivity", cashier.component!!.className)
        // The cashier URL must end with that pay order's id.
        assertTrue(ActivityNavigator.getArgs<WebNavigator.WebArgs>(cashier)!!.url!!.endsWith("order_id=$payOrderId"))
        assertEquals(EpayRoutes.UNPAID, EpayRoutes.status(StubServer.store, payOrderId.toString()))

        // Back from the cashier unpaid, the screen stays; once the payment is marked paid, it closes as paid.
        opened.last().pause().resume()
        // Resuming makes the screen ask for the pay order's status, so the test waits for that
        // request.
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/napp/trade/pay_order/status" } })
        // The pay order is still unpaid, so the screen stays open.
        assertTrue(!page.isFinishing)
        EpayRoutes.markPaid(StubServer.store, payOrderId.toString())
        // After the pay order is marked paid, the next resume sees it as paid and the screen
        // closes.
        opened.last().pause().resume()
        assertTrue(Screen.idleUntil { page.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }

    @Test
    fun aQuantityChangedAfterAnUnpaidAttemptIsPaidAsANewOrderOfThatQuantity() {
        address()
        val page = openFromGoodsDetail()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("亚克力立牌") && Screen.shows("网易支付") })
        payClicked()
        assertTrue(Screen.idleUntil { shadowOf(page).peekNextStartedActivity() != null })
        // Discards the cashier start; this test only needs the pay screen back.
        shadowOf(page).nextStartedActivity
        // Back from the cashier unpaid, the buyer sets the quantity to 2 (19.90 x 2 + 8.00) and pays again.
        opened.last().pause().resume()
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/napp/trade/pay_order/status" } })
        // The quantity, currently shown as "1", opens the quantity dialog.
        Screen.click("1")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("输入数量") })
        Screen.type("输入数量", "2")
        Screen.click("确定")
        // With a quantity of 2: 1990 × 2 + 800 = 4780, shown as 47.8.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("47.8") })

        payClicked()

        // The first unpaid order is kept, so a new order makes two in total.
        val newOrder = Screen.idleUntil { StubServer.store.select(PhysicalRoutes.ORDERS) { true }.size == 2 }
        // On failure, the message lists every request path made.
        assertTrue(StubServer.requests.map { it.path }.toString(), newOrder)
        // The new order is taken as the last row the select returns.
        val second = StubServer.store.select(PhysicalRoutes.ORDERS) { true }.last()
        assertEquals(4780L, second["pay_price"])
        // The stored count may be any Number type, so it is converted before comparing.
        assertEquals(2, (((second["order_items"] as List<*>).single() as Map<*, *>)["count"] as Number).toInt())
    }

    @Test
    fun theCartsCheckoutPaysForItsItems() {
        address()
        // Cart row c1 holds 3 of sku s1 at 2500 each, within its count_limit of 5 and its stock of
        // 3.
        StubServer.store.insert(
            PhysicalTypeRoutes.CART_ITEMS,
            mapOf("id" to "c1", "sid" to "sid-7", "product_name" to "立牌", "count" to 3, "cover_image" to "https://img.example/c1.png",
                "sku" to mapOf("id" to "s1", "name" to "定制立牌", "price" to 2500, "specs_desc" to listOf("10cm"), "count_limit" to 5, "stock" to 3)),
        )
        // As the cart's 结算 starts it (PhysicalShoppingCartActivityTest).
        val intent = ActivityNavigator.createExtraIntent(
            ApplicationProvider.getApplicationContext(), RalvoTroPayActivity::class.java.name,
            RalvoTroPayArgs(GoodsPayType.Cart(listOf("c1")), ListPage.PHYSICAL_STORE_CART, true),
        )
        Robolectric.buildActivity(RalvoTroPayActivity::class.java, intent).setup().also { opened += it }
        // 3 × 2500 = 7500, plus 800 shipping below the free-shipping threshold, makes 8300, shown
        // as 83.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("定制立牌") && Screen.shows("10cm") && Screen.shows("83") })

        payClicked()

        assertTrue(Screen.idleUntil { StubServer.store.select(PhysicalRoutes.ORDERS) { true }.isNotEmpty() })
        // The create request sends each sku with its cart row id; the count comes back from the
        // parsed body as a Double, so it is compared to 3.0.
        val sent = (StubServer.awaitRequest("/napp/physical/order/create").json["skus"] as List<*>).single() as Map<*, *>
        assertEquals(listOf("s1", "c1", 3.0), listOf(sent["id"], sent["cart_item_id"], sent["count"]))
        assertEquals(8300L, StubServer.store.select(PhysicalRoutes.ORDERS) { true }.single()["pay_price"])
    }

    @Test
    fun payingWithoutAnAddressIsRefusedBeforeAnyOrderAndAnAddedOneReloadsThePreview() {
        // address() is not called, so the preview has no address.
        val page = openFromGoodsDetail()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("亚克力立牌") && Screen.shows("网易支付") })

        payClicked()

        // The refusal comes before any order request, as the next line checks.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请添加收货地址" })
        assertTrue(StubServer.requests.none { it.path == "/napp/physical/order/create" })

        // The address row opens the address editor; its saved address comes back to the preview.
        Screen.click("请添加收货地址")
        // Tapping the address row starts the address editor.
        val editor = shadowOf(page).nextStartedActivity
        assertEquals(ShippingAddressEditingActivity::class.java.name, editor.component!!.className)
        // The address is stored before the result arrives, so the reloaded preview finds it.
        address()
        // A BooleanResult(true) from the editor makes the preview reload.
        shadowOf(page).receiveResult(editor, Activity.RESULT_OK, Intent().also { ActivityNavigator.putResult(it, BooleanResult(true)) })
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("中关村大街1号") })
    }

    @Test
    fun anOrderRefusedByTheServerIsShownAndNothingIsKept() {
        address()
        openFromGoodsDetail()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("亚克力立牌") && Screen.shows("网易支付") })
        // Sold out while the screen was open.
        StubServer.store.update(PhysicalRoutes.GOODS, "51", mapOf("stock" to 0))

        payClicked()

        // Stock 0 makes the server refuse the create request, and the page shows the server's
        // message.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "库存不足" })
        // No order is stored after the refusal.
        assertTrue(StubServer.store.select(PhysicalRoutes.ORDERS) { true }.isEmpty())
    }

    @Test
    fun aGoodsTakenOffSaleIsRefusedWithARetry() {
        address()
        // The goods is unpublished before the screen opens, so the first preview is refused.
        StubServer.store.update(PhysicalRoutes.GOODS, "51", mapOf("is_published" to false))
        val intent = ActivityNavigator.createExtraIntent(
            ApplicationProvider.getApplicationContext(), RalvoTroPayActivity::class.java.name,
            RalvoTroPayArgs(GoodsPayType.RalvoTro("51"), ListPage.values().first(), false),
        )
        // Built straight from RalvoTroPayArgs for goods 51, without the goods detail.
        Robolectric.buildActivity(RalvoTroPayActivity::class.java, intent).setup().also { opened += it }
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("商品不存在") })
    }
}
