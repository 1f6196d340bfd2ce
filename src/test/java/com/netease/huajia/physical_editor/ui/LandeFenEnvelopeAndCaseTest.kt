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
import com.netease.huajia.physical_editor.ui.phone_case.PhoneCaseEditorView
import com.netease.huajia.physical_editor.ui.red_envelope.RedEnvelopeEditorView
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.PhysicalBespokeGoodsRoutes
import stubserver.routes.PhysicalEditorRoutes
import stubserver.routes.UploadRoutes

/**
 * The design editor's red envelope (goods category 18) and phone case (16) templates, opened as
 * LandeFenActivityTest opens the badge's: from the bespoke goods detail's sku confirm (signed in, goods 62, sku s2);
 * the template's art and the pictures are files of the stand-in's file service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class LandeFenEnvelopeAndCaseTest {

    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** This test's file names: the app's image cache outlives a test, so each test's files are new to it. */
    private val run = System.nanoTime()

    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        fun png(id: String, color: Int, width: Int, height: Int, opaque: Rect = Rect(0, 0, width, height)) = StubServer.store.insert(
            UploadRoutes.FILES,
            mapOf("id" to "$run-$id", "bytes" to ByteArrayOutputStream().also {
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawRect(opaque, Paint().also { it.color = color }) }
                    .compress(Bitmap.CompressFormat.PNG, 100, it)
            }.toByteArray()),
        )
        // The case's shape in the middle of a square mask, as the editor draws it (a 300x600 case).
        png("case-mask", Color.BLACK, 600, 600, Rect(200, 100, 400, 500))
        png("case-background", Color.WHITE, 300, 600)
        png("picture", Color.RED, 600, 600)
        png("long-picture", Color.RED, 200, 1000)
        png("clear-picture", Color.TRANSPARENT, 600, 600)
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "买家七", null, "", false), null))
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    /** Goods 62 with its one sku s2 of [category], and the editor template the stand-in keeps for s2. */
    private fun goodsAndTemplate(category: Int, print: Map<String, Any>) {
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
                        "goods_category" to category,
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
                    "goods_category" to category,
                    "partList" to listOf(mapOf("partIndex" to 0, "printList" to listOf(mapOf("printIndex" to 0) + print))),
                ),
            ),
        )
    }

    private fun redEnvelope() = goodsAndTemplate(18, mapOf("frontUrl" to mapOf("width" to 600, "height" to 1000)))

    private fun phoneCase() = goodsAndTemplate(
        16,
        mapOf(
            "frontUrl" to mapOf("width" to 300, "height" to 600),
            "contourUrl" to "${StubServer.baseUrl}/fp/files/$run-case-mask",
            "background_url" to "${StubServer.baseUrl}/fp/files/$run-case-background",
        ),
    )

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

    /** 预览, then the preview's 加入购物车: the cart item the stand-in got for s2, with its design. */
    private fun previewAndAddToCart(): Map<*, *> {
        Screen.click("预览")
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("加入购物车") })
        Screen.click("加入购物车")
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { StubServer.requests.any { it.path == "/napp/physical/cart/item/add" } })
        val item = (StubServer.awaitRequest("/napp/physical/cart/item/add").json["cart_items"] as List<*>).single() as Map<*, *>
        assertEquals("s2", item["sku_id"])
        return item["customize"] as Map<*, *>
    }

    @Test
    fun aRedEnvelopePicturePlacedAndPreviewedGoesIntoTheCart() {
        redEnvelope()
        val editor = openFromTheSkuConfirm()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("换图") && Screen.shows("边框") })
        placeBoughtPicture(editor, "picture")

        val customize = previewAndAddToCart()
        assertTrue(customize.toString(), (customize["origin_url"] as String).startsWith("https://img.example/uploads/"))
        assertTrue(customize.toString(), (customize["front_url"] as String).startsWith("https://img.example/uploads/"))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("查看购物车") })
    }

    @Test
    fun aRedEnvelopePictureTooLongIsRefused() {
        redEnvelope()
        val editor = openFromTheSkuConfirm()
        placeBoughtPicture(editor, "long-picture")

        assertEquals("图片过长，请换一张图片", ShadowToast.getTextOfLatestToast())
        assertFalse(editor.findViewById<RedEnvelopeEditorView>(com.netease.huajia.R.id.redEnvelopeEditorView)!!.hasImage())
    }

    // Its preview needs what the editor draws (the case's bare share is counted from the pixels), which Robolectric's
    // legacy graphics leave clear: the path to the cart is tried for the red envelope only.
    @Test
    fun thePhoneCaseTemplateShowsItsEditorAndTakesAPicture() {
        phoneCase()
        val editor = openFromTheSkuConfirm()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("手机壳设计") && Screen.shows("换图") })
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/fp/files/$run-case-mask" } })
        placeBoughtPicture(editor, "picture")

        assertTrue(Screen.idleUntil { editor.findViewById<PhoneCaseEditorView>(com.netease.huajia.R.id.previewView)!!.hasImage() })
    }

    @Test
    fun aPhoneCasePictureThatLeavesTheCaseBareIsNotPreviewed() {
        phoneCase()
        val editor = openFromTheSkuConfirm()
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/fp/files/$run-case-mask" } })
        placeBoughtPicture(editor, "clear-picture")

        Screen.click("预览")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("请确认图片已放在印刷区域内") })
        assertFalse(Screen.shows("加入购物车"))
    }
}
