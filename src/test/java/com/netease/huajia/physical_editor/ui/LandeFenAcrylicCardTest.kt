package com.netease.huajia.physical_editor.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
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
import com.netease.huajia.physical_editor.ui.acrylic_card.MeldeVikView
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
 * The design editor's acrylic card template (goods category 11), opened as LandeFenEnvelopeAndCaseTest opens its
 * editors: from the bespoke goods detail's sku confirm (signed in, goods 63, sku s3); the card's bleed and contour
 * art and the pictures are files of the stand-in's file service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class LandeFenAcrylicCardTest {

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
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawPaint(Paint().also { it.color = color }) }
                    .compress(Bitmap.CompressFormat.PNG, 100, it)
            }.toByteArray()),
        )
        png("card-blood", Color.BLACK, 600, 900)
        png("card-contour", Color.BLACK, 600, 900)
        png("picture", Color.RED, 600, 900)
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "买家七", null, "", false), null))
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    /** Goods 63 with its one sku s3, an acrylic card, and the editor template the stand-in keeps for s3: [sides] parts. */
    private fun acrylicCard(sides: Int) {
        StubServer.store.insert(
            PhysicalBespokeGoodsRoutes.BESPOKE_GOODS,
            mapOf(
                "id" to "63", "default_sku_id" to "s3", "cover_image" to mapOf("file_url" to "https://img.example/63.png"),
                "goods_images" to emptyList<Any>(), "intro_images" to emptyList<Any>(), "specification_images" to emptyList<Any>(),
                "after_sale_images" to emptyList<Any>(),
                "specs_list" to listOf(mapOf("id" to "style", "name" to "款式", "options" to listOf(mapOf("id" to "o1", "value" to "默认")))),
                "sku_list" to listOf(
                    mapOf(
                        "id" to "s3", "name" to "亚克力卡", "image_url" to "https://img.example/s3.png", "price" to 1990,
                        "specs_combinations" to listOf(mapOf("specs_id" to "style", "option_id" to "o1")),
                        "params" to mapOf("attr" to listOf(mapOf("title" to "款式", "value" to "默认"))), "count_limit" to 5,
                        "goods_category" to 11,
                    ),
                ),
                "sales_desc" to mapOf("title" to "已售", "value" to "3件"), "extras" to mapOf("share_url" to null),
            ),
        )
        val print = mapOf(
            "printIndex" to 0, "frontUrl" to mapOf("width" to 600, "height" to 900),
            "bloodUrl" to "${StubServer.baseUrl}/fp/files/$run-card-blood",
            "contourUrl" to "${StubServer.baseUrl}/fp/files/$run-card-contour",
        )
        StubServer.store.insert(
            PhysicalEditorRoutes.CUSTOM_CONFIGS,
            mapOf(
                "id" to "c-s3", "sku_id" to "s3", "check_image_fill" to false,
                "customize" to mapOf(
                    "goods_category" to 11,
                    "partList" to List(sides) { mapOf("partIndex" to it, "printList" to listOf(print)) },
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

    /** The replace menu's 从已购作品选择, and the bought picture the selector hands back, loaded into the card. */
    private fun placeBoughtPicture(editor: LandeFenActivity) {
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("从已购作品选择") })
        Screen.click("从已购作品选择")
        val selector = shadowOf(editor).nextStartedActivity
        val picture = OrderFileWithOrderInfo(
            "f1", "picture.png", "${StubServer.baseUrl}/fp/files/$run-picture", "image", 1L, 0L, 1, "o1", "t1",
        )
        shadowOf(editor).receiveResult(
            selector, Activity.RESULT_OK,
            Intent().also { ActivityNavigator.putResult(it, ArtworkNavigator.OrderFileSelectorResult(listOf(picture), false)) },
        )
        val model = ViewModelProvider(editor)[LandeFenViewModel::class.java]
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.requests.any { it.path == "/fp/files/$run-picture" } && !model.loadingVisible.value })
    }

    private fun frontCard(editor: LandeFenActivity) =
        editor.findViewById<MeldeVikView>(com.netease.huajia.R.id.acrylicCardFrontEditorView)!!

    @Test
    fun anAcrylicCardPicturePlacedAndPreviewedGoesIntoTheCart() {
        acrylicCard(sides = 1)
        val editor = openFromTheSkuConfirm()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("换图") })
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/fp/files/$run-card-blood" } })
        placeBoughtPicture(editor)
        assertTrue(Screen.idleUntil { frontCard(editor).hasImage() })

        Screen.click("预览")
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("加入购物车") })
        Screen.click("加入购物车")
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { StubServer.requests.any { it.path == "/napp/physical/cart/item/add" } })
        val item = (StubServer.awaitRequest("/napp/physical/cart/item/add").json["cart_items"] as List<*>).single() as Map<*, *>
        assertEquals("s3", item["sku_id"])
        val front = (item["customize"] as Map<*, *>)["front_image"] as Map<*, *>
        assertTrue(front.toString(), (front["origin_url"] as String).startsWith("https://img.example/uploads/"))
        assertTrue(front.toString(), (front["image_url"] as String).startsWith("https://img.example/uploads/"))
    }

    @Test
    fun aTwoSidedCardWithoutItsBackPictureIsNotPreviewed() {
        acrylicCard(sides = 2)
        val editor = openFromTheSkuConfirm()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("正面") && Screen.shows("反面") })
        placeBoughtPicture(editor)
        assertTrue(Screen.idleUntil { frontCard(editor).hasImage() })

        Screen.click("预览")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请先为反面选择图片" })
        assertFalse(Screen.shows("加入购物车"))
    }
}
