/*
 * Tests the physical goods cart reached from the type selector's cart button, over three cart
 * items seeded for session sid-8. Item c1 has count 3, stock 3, limit 5 and a goods_category. Item
 * c2 has count 1 and stock 9, and c3 is unavailable. The helpers work on Compose semantics rather
 * than text. actions walks every window's view tree to the Compose roots and lists click or
 * long-click actions in layout order. act runs one by label and position, and step picks a card's
 * minus or plus by its offset from that card's cover action. Tests check the recorded requests and
 * the store to see what was sent.
 */
package com.netease.huajia.physical_goods.ui

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.nav.ActivityNavigator
import app.nav.IntResult
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.RalvoTroRoutes
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import java.time.Duration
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import ralvibex.GoodsPayType
import ralvibex.RalvoTroPayArgs
import stubserver.StubServer
import stubserver.routes.PhysicalTypeRoutes

/** The physical goods cart as the selector's cart button opens it, against the stand-in's cart. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class PhysicalShoppingCartActivityTest {
    /**
     * Read on each use; builds the selector's intent.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Controllers for the selector and the cart, ended by tearDown.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        StubServer.start()
        // One goods type so the selector has content to show.
        StubServer.store.insert(
            PhysicalTypeRoutes.TYPES,
            mapOf("id" to "51", "name" to "亚克力立牌", "price" to 2500, "cover_image" to mapOf("file_url" to "https://img.example/51.png")),
        )
        // Inserts one cart item for sid-8. Items default to available with no unavailable_desc.
        fun item(id: String, name: String, count: Int, sku: Map<String, Any?>, available: Boolean = true, reason: String? = null) =
            StubServer.store.insert(
                PhysicalTypeRoutes.CART_ITEMS,
                mapOf("id" to id, "sid" to "sid-8", "product_name" to name, "count" to count, "cover_image" to "https://img.example/$id.png", "sku" to sku,
                    "is_available" to available, "unavailable_desc" to reason),
            )
        // Only c1's sku has a goods_category, so only c1 can be edited. Its stock of 3 equals its
        // count, so any plus is refused.
        item("c1", "立牌", 3, mapOf("id" to "s1", "name" to "定制立牌", "price" to 2500, "goods_category" to 2, "specs_desc" to listOf("10cm"), "count_limit" to 5, "stock" to 3))
        item("c2", "徽章", 1, mapOf("id" to "s2", "name" to "定制徽章", "price" to 800, "count_limit" to 5, "stock" to 9))
        // c3 is unavailable, and its reason 已下架 is shown on the card.
        item("c3", "色纸", 1, mapOf("id" to "s3", "name" to "定制色纸", "price" to 1200), available = false, reason = "已下架")
        LoginManager.setSession(Session("csrf", "sid-8", User("8", "画师八", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        LoginManager.setSession(null)
    }

    /** The selector's cart button (it shows the cart's count) starts the cart. */
    private fun openFromSelector(): PhysicalShoppingCartActivity {
        // The selector opens with empty WorkshopArgs.
        val intent = RalvoTroRoutes.createTypeSelectorIntent(app, RalvoTroRoutes.WorkshopArgs(emptyList()))
        val selector = Robolectric.buildActivity(PhysicalTypeSelectorActivity::class.java, intent).setup().also { opened += it }.get()
        // "3" is the cart button's count, one per seeded item.
        assertTrue(Screen.dump(), Screen.idleUntil { "3" in Screen.texts() })
        // Lets a further second of main-looper time run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Screen.click("3")
        assertTrue(Screen.idleUntil { shadowOf(selector).peekNextStartedActivity() != null })
        // The cart is built from the intent the selector started.
        val cart = Robolectric.buildActivity(PhysicalShoppingCartActivity::class.java, shadowOf(selector).nextStartedActivity)
        return cart.setup().also { opened += it }.get()
    }

    /** The click (or long click) actions on screen, in layout order. */
    private fun actions(long: Boolean = false): List<AccessibilityAction<() -> Boolean>> {
        // nodes lists a semantics node and then its subtree depth first; views does the same for
        // the view tree. Both give layout order.
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        val key = if (long) SemanticsActions.OnLongClick else SemanticsActions.OnClick
        // Searches the unmerged tree, so each node's own action is listed. mapNotNull drops nodes
        // without the wanted action.
        return Screen.windows().flatMap { views(it) }.filterIsInstance<ViewRootForTest>()
            .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }.mapNotNull { it.config.getOrNull(key) }
    }

    /** Runs the [index]th action labelled [label]. */
    private fun act(label: String, index: Int = 0, long: Boolean = false) {
        // index counts only actions with that label, so index 1 is the second card's.
        actions(long).filter { it.label == label }[index].action!!.invoke()
        Screen.idleUntil(500)
    }

    /** Taps the count block's minus or plus of the [goods]th item: they follow its cover's action. */
    private fun step(goods: Int, plus: Boolean) {
        val all = actions()
        // withIndex keeps each action's position in the full list. For example, goods = 1 finds
        // the second cover's position.
        val cover = all.withIndex().filter { it.value.label == "购物车商品-封面" }[goods].index
        // The action right after a cover is that card's minus, and the one after that is its plus.
        all[cover + if (plus) 2 else 1].action!!.invoke()
        Screen.idleUntil(500)
    }

    @Test
    fun theSelectorsCartSettlesTheSelectedGoodsAndDeletesALongPressedOne() {
        val cart = openFromSelector()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("定制立牌") && Screen.shows("定制徽章") && Screen.shows("已下架") })
        StubServer.awaitRequest("/napp/physical/cart/item/list")

        // The first checkbox selects c1. Its total of 3 × 2500 = 7500 shows as 75.
        act("购物车商品-CheckBox")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("75") })
        Screen.click("结算")
        assertTrue(Screen.idleUntil { shadowOf(cart).peekNextStartedActivity() != null })
        val pay = shadowOf(cart).nextStartedActivity
        assertEquals("com.netease.huajia.physical_goods.ui.RalvoTroPayActivity", pay.component?.className)
        // Only the selected item's id goes to the pay screen.
        assertEquals(GoodsPayType.Cart(listOf("c1")), ActivityNavigator.getArgs<RalvoTroPayArgs>(pay)!!.goodsPayType)

        // Long-pressing the second card, c2, asks to delete it.
        act("购物车商品-整个卡片", index = 1, long = true)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定删除该商品吗") })
        Screen.clickLast("确定")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("定制徽章") })
        // The delete request carries only c2's id, and the store no longer has it.
        assertEquals(listOf("c2"), StubServer.awaitRequest("/napp/physical/cart/item/delete").json["cart_item_ids"])
        assertTrue(StubServer.store.select(PhysicalTypeRoutes.CART_ITEMS) { it["id"] == "c2" }.isEmpty())

        // Going back hands the selector the count left in the cart.
        cart.onBackPressed()
        // Three items less c2 leaves 2, returned as IntResult(2).
        assertEquals(IntResult(2), shadowOf(cart).resultIntent.getParcelableExtra<IntResult>("_result"))
    }

    @Test
    fun theTopBarsBackHandsTheSelectorTheCartsCount() {
        val cart = openFromSelector()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("定制徽章") })
        // The top bar's back arrow is the cart window's topmost click (the selector's window is below it).
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        Screen.windows()
        views(cart.window.decorView).filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .filter { it.config.getOrNull(SemanticsActions.OnClick) != null }.minBy { it.boundsInRoot.top }
            .config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(cart.isFinishing)
        // Nothing was deleted, so the count returned is still 3.
        assertEquals(IntResult(3), shadowOf(cart).resultIntent?.getParcelableExtra<IntResult>("_result"))
    }

    @Test
    fun settlingNothingAndEditingAGoodsWithoutAPrintTypeAreRefusedWithAToast() {
        val cart = openFromSelector()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("定制徽章") })
        // With nothing selected, settling is refused with 请选择商品.
        Screen.click("结算")
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast())
        // The second cover is c2, whose sku has no goods_category, so editing is refused.
        act("购物车商品-封面", index = 1)
        assertEquals("该商品不支持编辑", ShadowToast.getTextOfLatestToast())
        // A goods with a print type opens the editor.
        act("购物车商品-封面")
        assertTrue(Screen.idleUntil { shadowOf(cart).peekNextStartedActivity() != null })
        assertEquals("com.netease.huajia.physical_editor.ui.LandeFenActivity", shadowOf(cart).nextStartedActivity.component?.className)
    }

    @Test
    fun aCountOverTheStockIsRefusedLoweringOneToNoneAsksFirstAndAnotherCountIsSent() {
        openFromSelector()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("定制徽章") })
        // c1 plus would make 4 against a stock of 3, refused with a toast naming the stock.
        step(goods = 0, plus = true)
        assertEquals("库存仅剩3件", ShadowToast.getTextOfLatestToast())
        // c2 minus would take its count from 1 to 0, so a delete confirmation shows instead.
        step(goods = 1, plus = false)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定删除该商品吗") })
        Screen.clickLast("取消")
        assertTrue(Screen.idleUntil { !Screen.shows("确定删除该商品吗") })
        assertTrue(Screen.shows("定制徽章"))
        // No request other than the list went out, so neither the refused plus nor the cancelled
        // delete reached the server.
        assertFalse(StubServer.requests.any { it.path.startsWith("/napp/physical/cart/item/") && it.path != "/napp/physical/cart/item/list" })

        // A count within the stock is sent (after the half-second pause between sends) and kept.
        step(goods = 0, plus = false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The JSON body's count is read back as the Double 2.0, while the store holds the Int 2.
        assertEquals(2.0, StubServer.awaitRequest("/napp/physical/cart/item/edit").json["count"])
        assertEquals(2, StubServer.store.find(PhysicalTypeRoutes.CART_ITEMS, "c1")!!["count"])
    }

    @Test
    fun aFailedCountEditRestoresThatGoodsOwnCount() {
        openFromSelector()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("定制徽章") })
        // c1's edit is sent and awaited first, so c1's confirmed count is 2 before c2 is touched.
        step(goods = 0, plus = false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        StubServer.awaitRequest("/napp/physical/cart/item/edit")
        // The badge leaves the cart elsewhere meanwhile, so the stand-in refuses its edit.
        StubServer.store.delete(PhysicalTypeRoutes.CART_ITEMS, "c2")
        step(goods = 1, plus = true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "商品不在购物车中" })
        // The badge's count (after its unit price) is its own 1 again, not the 立牌's confirmed 2.
        assertEquals("1", Screen.texts().let { it[it.indexOf("¥8") + 1] })
    }
}
