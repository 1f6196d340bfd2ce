package com.netease.huajia.physical_editor.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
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
import com.netease.huajia.physical_editor.ui.acrylic.AcrylicEditorView
import com.netease.huajia.physical_goods.ui.RalvoTroDetailActivity
import com.netease.huajia.testing.Screen
import coreui.CoreActivity
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import stubserver.StubServer
import stubserver.routes.PhysicalBespokeGoodsRoutes
import stubserver.routes.PhysicalEditorRoutes
import stubserver.routes.UploadRoutes

/**
 * The design editor's acrylic types (an acrylic fridge sticker, goods category 9, of 354x354 px), opened as
 * LandeFenEnvelopeAndCaseTest opens its types: from the bespoke goods detail's sku confirm (signed in, goods 62,
 * sku s2); the pictures are files of the stand-in's file service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class LandeFenAcrylicTest {

    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** This test's file names: the app's image cache outlives a test, so each test's files are new to it. */
    private val run = System.nanoTime()

    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        fun png(id: String, width: Int, height: Int) = StubServer.store.insert(
            UploadRoutes.FILES,
            mapOf("id" to "$run-$id", "bytes" to ByteArrayOutputStream().also {
                figure(width, height).compress(Bitmap.CompressFormat.PNG, 100, it)
            }.toByteArray()),
        )
        png("figure", 600, 600)
        png("small-figure", 150, 150)
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "买家七", null, "", false), null))
        goodsAndTemplate()
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    /** A red figure on a clear picture: the middle half of each side opaque. */
    private fun figure(width: Int, height: Int): Bitmap {
        val pixels = IntArray(width * height) {
            val x = it % width
            val y = it / width
            if (x in width / 4 until width * 3 / 4 && y in height / 4 until height * 3 / 4) Color.RED else Color.TRANSPARENT
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    /** Goods 62 with its one sku s2, an acrylic fridge sticker, and the editor template the stand-in keeps for s2. */
    private fun goodsAndTemplate() {
        StubServer.store.insert(
            PhysicalBespokeGoodsRoutes.BESPOKE_GOODS,
            mapOf(
                "id" to "62", "default_sku_id" to "s2", "cover_image" to mapOf("file_url" to "https://img.example/62.png"),
                "goods_images" to emptyList<Any>(), "intro_images" to emptyList<Any>(), "specification_images" to emptyList<Any>(),
                "after_sale_images" to emptyList<Any>(),
                "specs_list" to listOf(mapOf("id" to "style", "name" to "款式", "options" to listOf(mapOf("id" to "o1", "value" to "默认")))),
                "sku_list" to listOf(
                    mapOf(
                        "id" to "s2", "name" to "定制款", "image_url" to "https://img.example/s2.png", "price" to 2990,
                        "specs_combinations" to listOf(mapOf("specs_id" to "style", "option_id" to "o1")),
                        "params" to mapOf("attr" to listOf(mapOf("title" to "款式", "value" to "默认"))), "count_limit" to 5,
                        "goods_category" to 9,
                    ),
                ),
                "sales_desc" to mapOf("title" to "已售", "value" to "3件"), "extras" to mapOf("share_url" to null),
            ),
        )
        StubServer.store.insert(
            PhysicalEditorRoutes.CUSTOM_CONFIGS,
            mapOf(
                "id" to "c-s2", "sku_id" to "s2", "check_image_fill" to false,
                "customize" to mapOf(
                    "goods_category" to 9,
                    "partList" to listOf(
                        mapOf("partIndex" to 0, "printList" to listOf(mapOf("printIndex" to 0, "frontUrl" to mapOf("width" to 354, "height" to 354)))),
                    ),
                ),
            ),
        )
    }

    /** The goods detail's 立即定制 and its sku sheet's 确定, then the editor the detail starts. */
    private fun openFromTheSkuConfirm(): LandeFenActivity {
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().also { opened += it }.get()
        DeepLinkNavigator.openScheme(host, "huajia://physical/goods?id=62")
        val detail = Robolectric.buildActivity(RalvoTroDetailActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().also { opened += it }.get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("立即定制") })
        Screen.click("立即定制")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("确定") })
        Screen.clickLast("确定")
        assertTrue(Screen.idleUntil { shadowOf(detail).peekNextStartedActivity() != null })
        val intent = shadowOf(detail).nextStartedActivity
        opened.onEach { it.pause().stop().destroy() }.clear()
        return Robolectric.buildActivity(LandeFenActivity::class.java, intent).setup().also { opened += it }.get()
    }

    /** The replace menu's 从已购作品选择, and the bought file [fileId] the selector hands back, loaded into the editor. */
    private fun placeBoughtPicture(editor: LandeFenActivity, fileId: String) {
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("从已购作品选择") })
        Screen.click("从已购作品选择")
        val selector = shadowOf(editor).nextStartedActivity
        val picture = OrderFileWithOrderInfo(
            "f1", "$fileId.png", "${StubServer.baseUrl}/fp/files/$run-$fileId", "image", 1L, 0L, 1, "o1", "t1",
        )
        shadowOf(editor).receiveResult(
            selector, Activity.RESULT_OK,
            Intent().also { ActivityNavigator.putResult(it, ArtworkNavigator.OrderFileSelectorResult(listOf(picture), false)) },
        )
        val model = ViewModelProvider(editor)[LandeFenViewModel::class.java]
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.requests.any { it.path == "/fp/files/$run-$fileId" } && !model.loadingVisible.value })
    }

    @Test
    fun anAcrylicPictureTakesItsContourAndGoesIntoTheCart() {
        val editor = openFromTheSkuConfirm()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("换图") && Screen.shows("轮廓") })
        placeBoughtPicture(editor, "figure")

        // The default contour, from the picture: the picture framed in the acrylic, and the contour's area.
        val view = editor.findViewById<AcrylicEditorView>(com.netease.huajia.R.id.acrylicEditorView)!!
        assertTrue(Screen.idleUntil { view.imageBitmap?.width == 354 })
        assertNotNull(view.getContourRect())

        Screen.click("预览")
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("加入购物车") })
        assertEquals("s2", StubServer.awaitRequest("/napp/physical/goods/render/create").json["sku_id"])
        Screen.click("加入购物车")
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { StubServer.requests.any { it.path == "/napp/physical/cart/item/add" } })
        val item = (StubServer.awaitRequest("/napp/physical/cart/item/add").json["cart_items"] as List<*>).single() as Map<*, *>
        assertEquals("s2", item["sku_id"])
        val customize = item["customize"] as Map<*, *>
        assertTrue(customize.toString(), (customize["origin_url"] as String).startsWith("https://img.example/uploads/"))
        assertTrue(customize.toString(), (customize["mask_url"] as String).startsWith("https://img.example/uploads/"))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("查看购物车") })
    }

    @Test
    fun aPictureTooSmallIsRefused() {
        val editor = openFromTheSkuConfirm()
        placeBoughtPicture(editor, "small-figure")

        assertEquals("图片过小，请换一张更清晰的图片", ShadowToast.getTextOfLatestToast())
        assertFalse(editor.findViewById<AcrylicEditorView>(com.netease.huajia.R.id.acrylicEditorView)!!.hasImage())
    }

    @Test
    fun theDefaultContourIsThePictureGrownByTheBorder() {
        // The figure (the middle half of a 100 px picture) fitted inside a 30 px border of a 354 px acrylic: 30..323.
        val (outline, mask, picture) = BitmapCopyHelper.computeContour(figure(100, 100), 30, 354, 354, null)!!

        assertEquals(Color.RED, picture.getPixel(177, 177))
        assertEquals(Color.TRANSPARENT, picture.getPixel(20, 177))
        // Grown 30 px all round: to the acrylic's edges mid side, not into its corners.
        assertEquals(Color.WHITE, mask.getPixel(0, 177))
        assertEquals(Color.WHITE, mask.getPixel(177, 353))
        assertEquals(Color.TRANSPARENT, mask.getPixel(3, 3))
        // The outline walks the grown shape's edge.
        assertTrue(outline.size > 4 * 200)
        assertTrue(outline.all { mask.getPixel(it.x.toInt(), it.y.toInt()) == Color.WHITE })
        assertTrue(outline.any { it.x == 0f } && outline.any { it.y == 353f })
    }
}
