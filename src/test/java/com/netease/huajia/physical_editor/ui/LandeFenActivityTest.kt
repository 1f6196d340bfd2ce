package com.netease.huajia.physical_editor.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import androidx.lifecycle.ViewModelProvider
import app.landefen.LandeFenViewModel
import app.nav.ActivityNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.ArtworkNavigator
import com.netease.huajia.api.DeepLinkNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.orders_base.model.OrderFileWithOrderInfo
import com.netease.huajia.physical_goods.ui.RalvoTroDetailActivity
import com.netease.huajia.testing.Screen
import coreui.CoreActivity
import java.io.ByteArrayOutputStream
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
import stubserver.StubServer
import stubserver.routes.PhysicalBespokeGoodsRoutes
import stubserver.routes.PhysicalEditorRoutes
import stubserver.routes.PhysicalTypeRoutes
import stubserver.routes.UploadRoutes

/**
 * The design editor as the bespoke goods detail's sku confirm opens it (signed in, goods 61, sku s1), on the badge
 * template the stand-in keeps for the sku; its art and the picked picture are files of the stand-in's file service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class LandeFenActivityTest {

    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        StubServer.store.insert(
            PhysicalBespokeGoodsRoutes.BESPOKE_GOODS,
            mapOf(
                "id" to "61", "default_sku_id" to "s1", "cover_image" to mapOf("file_url" to "https://img.example/61.png"),
                "goods_images" to emptyList<Any>(), "intro_images" to emptyList<Any>(), "specification_images" to emptyList<Any>(),
                "after_sale_images" to emptyList<Any>(),
                "specs_list" to listOf(mapOf("id" to "shape", "name" to "形状", "options" to listOf(mapOf("id" to "o1", "value" to "圆形")))),
                "sku_list" to listOf(
                    mapOf(
                        "id" to "s1", "name" to "圆形徽章", "image_url" to "https://img.example/s1.png", "price" to 1990,
                        "specs_combinations" to listOf(mapOf("specs_id" to "shape", "option_id" to "o1")),
                        "params" to mapOf("attr" to listOf(mapOf("title" to "形状", "value" to "圆形"))), "count_limit" to 5,
                        "goods_category" to 1,
                    ),
                ),
                "sales_desc" to mapOf("title" to "已售", "value" to "3件"), "extras" to mapOf("share_url" to null),
            ),
        )
        fun png(id: String, color: Int, size: Int) = StubServer.store.insert(
            UploadRoutes.FILES,
            mapOf("id" to id, "bytes" to ByteArrayOutputStream().also {
                Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
            }.toByteArray()),
        )
        png("blood", Color.TRANSPARENT, 300)
        png("contour", Color.BLACK, 300)
        png("picture", Color.RED, 600)
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "买家七", null, "", false), null))
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    private fun template(skuId: String) = StubServer.store.insert(
        PhysicalEditorRoutes.CUSTOM_CONFIGS,
        mapOf(
            "id" to "c-$skuId", "sku_id" to skuId, "check_image_fill" to false,
            "customize" to mapOf(
                "goods_category" to 1,
                "partList" to listOf(
                    mapOf(
                        "partIndex" to 0,
                        "printList" to listOf(
                            mapOf(
                                "printIndex" to 0, "frontUrl" to mapOf("width" to 590, "height" to 590),
                                "bloodUrl" to "${StubServer.baseUrl}/fp/files/blood", "contourUrl" to "${StubServer.baseUrl}/fp/files/contour",
                            ),
                        ),
                    ),
                ),
            ),
        ),
    )

    /** The goods detail's 立即定制 and its sku sheet's 确定, then the editor the detail starts. */
    private fun openFromTheSkuConfirm(): LandeFenActivity {
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().also { opened += it }.get()
        DeepLinkNavigator.openScheme(host, "huajia://physical/goods?id=61")
        val detail = Robolectric.buildActivity(RalvoTroDetailActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().also { opened += it }.get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("立即定制") })
        Screen.click("立即定制")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定") })
        Screen.clickLast("确定")
        assertTrue(Screen.idleUntil { shadowOf(detail).peekNextStartedActivity() != null })
        val intent = shadowOf(detail).nextStartedActivity
        // The detail and its sku sheet are closed, so only the editor's window is read and tapped.
        opened.onEach { it.pause().stop().destroy() }.clear()
        return Robolectric.buildActivity(LandeFenActivity::class.java, intent).setup().also { opened += it }.get()
    }

    @Test
    fun theSkusBadgeTemplateOpensItsEditorAskingForAPicture() {
        template("s1")
        openFromTheSkuConfirm()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("徽章设计") && Screen.shows("换图") })
        assertEquals("s1", StubServer.awaitRequest("/napp/physical/goods/custom_config").query["sku_id"])
        // No picture yet: the replace menu is open.
        assertTrue(Screen.dump(), Screen.shows("从相册选择") && Screen.shows("从已购作品选择"))
    }

    @Test
    fun aBoughtPicturePlacedAndPreviewedGoesIntoTheCart() {
        template("s1")
        val editor = openFromTheSkuConfirm()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("从已购作品选择") })
        Screen.click("从已购作品选择")
        val selector = shadowOf(editor).nextStartedActivity
        assertEquals("com.netease.huajia.artworks.ui.OrderFileSelectorActivity", selector.component!!.className)
        val picture = OrderFileWithOrderInfo(
            "f1", "picture.png", "${StubServer.baseUrl}/fp/files/picture", "image", 1L, 0L, 1, "o1", "t1",
        )
        shadowOf(editor).receiveResult(
            selector, Activity.RESULT_OK,
            Intent().also { ActivityNavigator.putResult(it, ArtworkNavigator.OrderFileSelectorResult(listOf(picture), false)) },
        )
        val model = ViewModelProvider(editor)[LandeFenViewModel::class.java]
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.requests.any { it.path == "/fp/files/picture" } && !model.loadingVisible.value })

        Screen.click("预览")
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("加入购物车") })
        Screen.click("加入购物车")
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { StubServer.requests.any { it.path == "/napp/physical/cart/item/add" } })

        val item = (StubServer.awaitRequest("/napp/physical/cart/item/add").json["cart_items"] as List<*>).single() as Map<*, *>
        assertEquals("s1" to 1.0, item["sku_id"] to item["count"])
        val customize = item["customize"] as Map<*, *>
        assertTrue(customize.toString(), (customize["origin_url"] as String).startsWith("https://img.example/uploads/"))
        val kept = StubServer.store.select(PhysicalTypeRoutes.CART_ITEMS) { it["sid"] == "sid-7" }.single()
        assertEquals(customize["origin_url"], (kept["customize"] as Map<*, *>)["origin_url"])
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("查看购物车") })
    }

    @Test
    fun aTemplateTheStandInRefusesOffersARetryThatLoadsIt() {
        openFromTheSkuConfirm()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("click to retry") })
        assertTrue(!Screen.shows("换图"))

        template("s1")
        Screen.click("click to retry")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("徽章设计") })
    }
}
