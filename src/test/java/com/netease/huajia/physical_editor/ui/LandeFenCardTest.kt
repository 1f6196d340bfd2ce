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
import com.netease.huajia.physical_editor.ui.pvc_card.PvcCardEditorView
import com.netease.huajia.physical_editor.ui.small_card.SmallCardEditorView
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
 * The design editor's small card (goods category 5) and PVC card (8) templates, opened as LandeFenEnvelopeAndCaseTest
 * opens its own: from the bespoke goods detail's sku confirm (signed in, goods 62, sku s2); the template's art and the
 * pictures are files of the stand-in's file service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class LandeFenCardTest {

    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** This test's file names: the app's image cache outlives a test, so each test's files are new to it. */
    private val run = System.nanoTime()

    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        fun png(id: String, color: Int, width: Int, height: Int) = StubServer.store.insert(
            UploadRoutes.FILES,
            mapOf("id" to "$run-$id", "bytes" to ByteArrayOutputStream().also {
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                    Canvas(this).drawRect(Rect(0, 0, width, height), Paint().also { it.color = color })
                }.compress(Bitmap.CompressFormat.PNG, 100, it)
            }.toByteArray()),
        )
        png("card-bleed", Color.BLACK, 590, 590)
        png("card-mask", Color.BLACK, 590, 590)
        png("picture", Color.RED, 600, 600)
        png("back-picture", Color.BLUE, 600, 600)
        png("small-picture", Color.RED, 150, 150)
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "买家七", null, "", false), null))
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    /** Goods 62 with its one sku s2 of [category], and the editor template [customize] the stand-in keeps for s2. */
    private fun goodsAndTemplate(category: Int, customize: Map<String, Any>) {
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
            mapOf("id" to "c-s2", "sku_id" to "s2", "check_image_fill" to false, "customize" to mapOf("goods_category" to category) + customize),
        )
    }

    /** A 54x86 mm card at 300 dpi with its bleed and round corners (the template's `card`). */
    private fun smallCard() = goodsAndTemplate(5, mapOf("card" to mapOf("width" to 638, "height" to 1016, "blood_width" to 24, "radian" to 36)))

    private fun pvcCard() = goodsAndTemplate(
        8,
        mapOf(
            "partList" to listOf(
                mapOf(
                    "partIndex" to 0,
                    "printList" to listOf(
                        mapOf(
                            "printIndex" to 0, "frontUrl" to mapOf("width" to 590, "height" to 590),
                            "bloodUrl" to "${StubServer.baseUrl}/fp/files/$run-card-bleed",
                            "contourUrl" to "${StubServer.baseUrl}/fp/files/$run-card-mask",
                        ),
                    ),
                ),
            ),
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

    /** 预览, then the preview's 加入购物车: the design the stand-in's cart got for s2. */
    private fun previewAndAddToCart(): Map<*, *> {
        Screen.click("预览")
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("加入购物车") })
        Screen.click("加入购物车")
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { StubServer.requests.any { it.path == "/napp/physical/cart/item/add" } })
        val item = (StubServer.awaitRequest("/napp/physical/cart/item/add").json["cart_items"] as List<*>).single() as Map<*, *>
        assertEquals("s2", item["sku_id"])
        return item["customize"] as Map<*, *>
    }

    private fun uploaded(value: Any?) = (value as String).startsWith("https://img.example/uploads/")

    @Test
    fun aSmallCardWithAPictureOnEachSideGoesIntoTheCart() {
        smallCard()
        val editor = openFromTheSkuConfirm()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("小卡设计") && Screen.shows("正面") && Screen.shows("背面") })
        placeBoughtPicture(editor, "picture")
        Screen.click("背面")
        Screen.click("换图")
        placeBoughtPicture(editor, "back-picture")
        assertTrue(Screen.idleUntil { editor.findViewById<SmallCardEditorView>(com.netease.huajia.R.id.rightCardEditor)!!.hasImage() })

        val customize = previewAndAddToCart()
        val front = customize["front_image"] as Map<*, *>
        val back = customize["back_image"] as Map<*, *>
        assertTrue(customize.toString(), uploaded(front["origin_url"]) && uploaded(front["image_url"]) && uploaded(back["image_url"]))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("查看购物车") })
    }

    @Test
    fun aSmallCardWithABareSideIsNotPreviewed() {
        smallCard()
        val editor = openFromTheSkuConfirm()
        placeBoughtPicture(editor, "picture")

        Screen.click("预览")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("请确认图片已放在印刷区域内") })
        assertFalse(Screen.shows("加入购物车"))
    }

    @Test
    fun aPvcCardPicturePlacedAndPreviewedGoesIntoTheCart() {
        pvcCard()
        val editor = openFromTheSkuConfirm()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("PVC卡设计") && Screen.shows("换图") })
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/fp/files/$run-card-mask" } })
        placeBoughtPicture(editor, "picture")

        val customize = previewAndAddToCart()
        assertTrue(customize.toString(), uploaded(customize["origin_url"]) && uploaded(customize["front_url"]))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("查看购物车") })
    }

    @Test
    fun aPvcCardPictureTooSmallIsRefused() {
        pvcCard()
        val editor = openFromTheSkuConfirm()
        placeBoughtPicture(editor, "small-picture")

        assertEquals("图片过小，请换一张更清晰的图片", ShadowToast.getTextOfLatestToast())
        assertFalse(editor.findViewById<PvcCardEditorView>(com.netease.huajia.R.id.pvcCardEditorView)!!.hasImage())
    }
}
