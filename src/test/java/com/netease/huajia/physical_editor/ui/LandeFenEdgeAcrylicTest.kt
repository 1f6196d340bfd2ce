package com.netease.huajia.physical_editor.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.TextView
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
import com.netease.huajia.physical_editor.ui.edge_covering_acrylic.AldaViaAcrylicEditorView
import com.netease.huajia.physical_goods.ui.RalvoTroDetailActivity
import com.netease.huajia.testing.Screen
import coreui.CoreActivity
import java.io.ByteArrayOutputStream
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
import stubserver.StubServer
import stubserver.routes.PhysicalBespokeGoodsRoutes
import stubserver.routes.PhysicalEditorRoutes
import stubserver.routes.UploadRoutes

/**
 * The design editor's edge-covering acrylic (goods category 10, a print of 354x354 px), opened as LandeFenAcrylicTest
 * opens its types: from the bespoke goods detail's sku confirm (signed in, goods 63, sku s3); the template's bleed,
 * contour and edge-covering art and the pictures are files of the stand-in's file service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class LandeFenEdgeAcrylicTest {

    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** This test's file names: the app's image cache outlives a test, so each test's files are new to it. */
    private val run = System.nanoTime()

    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        fun png(id: String, color: Int, size: Int) = StubServer.store.insert(
            UploadRoutes.FILES,
            mapOf("id" to "$run-$id", "bytes" to ByteArrayOutputStream().also {
                Bitmap.createBitmap(IntArray(size * size) { color }, size, size, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, it)
            }.toByteArray()),
        )
        png("blood", Color.TRANSPARENT, 354)
        png("contour", Color.BLACK, 354)
        png("edge", Color.WHITE, 354)
        png("picture", Color.RED, 354)
        png("large-picture", Color.RED, 600)
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "买家七", null, "", false), null))
        goodsAndTemplate()
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    private fun file(id: String) = "${StubServer.baseUrl}/fp/files/$run-$id"

    /** Goods 63 with its one sku s3, an edge-covering acrylic, and the editor template the stand-in keeps for s3. */
    private fun goodsAndTemplate() {
        StubServer.store.insert(
            PhysicalBespokeGoodsRoutes.BESPOKE_GOODS,
            mapOf(
                "id" to "63", "default_sku_id" to "s3", "cover_image" to mapOf("file_url" to "https://img.example/63.png"),
                "goods_images" to emptyList<Any>(), "intro_images" to emptyList<Any>(), "specification_images" to emptyList<Any>(),
                "after_sale_images" to emptyList<Any>(),
                "specs_list" to listOf(mapOf("id" to "style", "name" to "款式", "options" to listOf(mapOf("id" to "o1", "value" to "默认")))),
                "sku_list" to listOf(
                    mapOf(
                        "id" to "s3", "name" to "定制款", "image_url" to "https://img.example/s3.png", "price" to 3990,
                        "specs_combinations" to listOf(mapOf("specs_id" to "style", "option_id" to "o1")),
                        "params" to mapOf("attr" to listOf(mapOf("title" to "款式", "value" to "默认"))), "count_limit" to 5,
                        "goods_category" to 10,
                    ),
                ),
                "sales_desc" to mapOf("title" to "已售", "value" to "3件"), "extras" to mapOf("share_url" to null),
            ),
        )
        StubServer.store.insert(
            PhysicalEditorRoutes.CUSTOM_CONFIGS,
            mapOf(
                "id" to "c-s3", "sku_id" to "s3", "check_image_fill" to false,
                "customize" to mapOf(
                    "goods_category" to 10,
                    "partList" to listOf(
                        mapOf(
                            "partIndex" to 0,
                            "printList" to listOf(
                                mapOf(
                                    "printIndex" to 0, "frontUrl" to mapOf("width" to 354, "height" to 354),
                                    "bloodUrl" to file("blood"), "contourUrl" to file("contour"), "edge_covering_url" to file("edge"),
                                ),
                            ),
                        ),
                    ),
                ),
            ),
        )
    }

    /** The goods detail's 立即定制 and its sku sheet's 确定, then the editor the detail starts. */
    private fun openFromTheSkuConfirm(): LandeFenActivity {
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().also { opened += it }.get()
        DeepLinkNavigator.openScheme(host, "huajia://physical/goods?id=63")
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
        val picture = OrderFileWithOrderInfo("f1", "$fileId.png", file(fileId), "image", 1L, 0L, 1, "o1", "t1")
        shadowOf(editor).receiveResult(
            selector, Activity.RESULT_OK,
            Intent().also { ActivityNavigator.putResult(it, ArtworkNavigator.OrderFileSelectorResult(listOf(picture), false)) },
        )
        val model = ViewModelProvider(editor)[LandeFenViewModel::class.java]
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.requests.any { it.path == "/fp/files/$run-$fileId" } && !model.loadingVisible.value })
    }

    @Test
    fun anEdgeCoveringAcrylicPictureGoesIntoTheCart() {
        val editor = openFromTheSkuConfirm()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("包边亚克力设计") && Screen.shows("换图") })
        placeBoughtPicture(editor, "picture")
        assertTrue(editor.findViewById<AldaViaAcrylicEditorView>(com.netease.huajia.R.id.acrylicEditorView)!!.hasImage())

        Screen.click("预览")
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("加入购物车") })
        Screen.click("加入购物车")
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { StubServer.requests.any { it.path == "/napp/physical/cart/item/add" } })
        val item = (StubServer.awaitRequest("/napp/physical/cart/item/add").json["cart_items"] as List<*>).single() as Map<*, *>
        assertEquals("s3", item["sku_id"])
        val customize = item["customize"] as Map<*, *>
        assertTrue(customize.toString(), (customize["origin_url"] as String).startsWith("https://img.example/uploads/"))
        assertTrue(customize.toString(), (customize["front_url"] as String).startsWith("https://img.example/uploads/"))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("查看购物车") })
    }

    @Test
    fun thePrintSizeTipShowsWhileThePictureIsOffThePrintSize() {
        val editor = openFromTheSkuConfirm()
        val tip = editor.findViewById<TextView>(com.netease.huajia.R.id.tipText)!!
        placeBoughtPicture(editor, "picture")
        assertFalse(tip.isShown)

        // 600 px is over 1.4 times the print's 354: still taken, with the tip.
        Screen.click("换图")
        placeBoughtPicture(editor, "large-picture")
        assertTrue(Screen.dump(), Screen.idleUntil { tip.isShown })
        assertEquals("印刷尺寸 354x354PX", tip.text.toString())
        assertEquals(600, editor.findViewById<AldaViaAcrylicEditorView>(com.netease.huajia.R.id.acrylicEditorView)!!.imageBitmap?.width)
    }
}
