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
import com.netease.huajia.R
import com.netease.huajia.api.DeepLinkNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.orders_base.model.OrderFileWithOrderInfo
import com.netease.huajia.physical_editor.ui.coloured_paper.ColouredPaperEditorView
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
import stubserver.routes.PhysicalTypeRoutes
import stubserver.routes.UploadRoutes

/**
 * The design editor on a coloured paper sku (goods 62, sku p1), opened as the bespoke goods detail's sku confirm opens
 * it (signed in), on the template the stand-in keeps for the sku; its art and the pictures are files of the stand-in's
 * file service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class ColouredPaperEditorTest {

    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** This test's file names: the app's image cache outlives a test, so each test's files are new to it. */
    private val run = System.nanoTime()

    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        StubServer.store.insert(
            PhysicalBespokeGoodsRoutes.BESPOKE_GOODS,
            mapOf(
                "id" to "62", "default_sku_id" to "p1", "cover_image" to mapOf("file_url" to "https://img.example/62.png"),
                "goods_images" to emptyList<Any>(), "intro_images" to emptyList<Any>(), "specification_images" to emptyList<Any>(),
                "after_sale_images" to emptyList<Any>(),
                "specs_list" to listOf(mapOf("id" to "size", "name" to "尺寸", "options" to listOf(mapOf("id" to "o1", "value" to "A5")))),
                "sku_list" to listOf(
                    mapOf(
                        "id" to "p1", "name" to "彩色卡纸", "image_url" to "https://img.example/p1.png", "price" to 990,
                        "specs_combinations" to listOf(mapOf("specs_id" to "size", "option_id" to "o1")),
                        "params" to mapOf("attr" to listOf(mapOf("title" to "尺寸", "value" to "A5"))), "count_limit" to 5,
                        "goods_category" to 4,
                    ),
                ),
                "sales_desc" to mapOf("title" to "已售", "value" to "3件"), "extras" to mapOf("share_url" to null),
            ),
        )
        fun png(id: String, color: Int, size: Int) = StubServer.store.insert(
            UploadRoutes.FILES,
            mapOf("id" to "$run-$id", "bytes" to ByteArrayOutputStream().also {
                Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
            }.toByteArray()),
        )
        png("edge", Color.BLUE, 600)
        png("picture", Color.RED, 600)
        png("small", Color.GREEN, 100)
        LoginManager.setSession(Session("csrf", "sid-8", User("8", "买家八", null, "", false), null))
        StubServer.store.insert(
            PhysicalEditorRoutes.CUSTOM_CONFIGS,
            mapOf(
                "id" to "c-p1", "sku_id" to "p1", "check_image_fill" to false,
                "customize" to mapOf(
                    "goods_category" to 4,
                    "coloured_paper" to mapOf(
                        "width" to 600, "height" to 600, "blood_width" to 18, "bordure_width" to 24,
                        "edge_covering_url" to "${StubServer.baseUrl}/fp/files/$run-edge",
                    ),
                ),
            ),
        )
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    /** The goods detail's 立即定制 and its sku sheet's 确定, then the editor the detail starts. */
    private fun openFromTheSkuConfirm(goodsId: String): LandeFenActivity {
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().also { opened += it }.get()
        DeepLinkNavigator.openScheme(host, "huajia://physical/goods?id=$goodsId")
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

    /** The replace menu's 从已购作品选择 and the selector's pick of the stand-in's file [fileId]; waits until it is placed. */
    private fun pickBoughtPicture(editor: LandeFenActivity, fileId: String) {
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

    private fun paperView(editor: LandeFenActivity): ColouredPaperEditorView =
        editor.supportFragmentManager.findFragmentByTag("EditorFragment")!!.requireView().findViewById<ColouredPaperEditorView>(R.id.colouredPaperEditorView)!!

    @Test
    fun theSkusColouredPaperTemplateOpensItsEditorAndPlacesABoughtPicture() {
        val editor = openFromTheSkuConfirm("62")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("彩色卡纸设计") && Screen.shows("换图") })
        assertEquals("p1", StubServer.awaitRequest("/napp/physical/goods/custom_config").query["sku_id"])
        // The template's paper size on the size tip.
        assertTrue(Screen.dump(), Screen.shows("印刷尺寸 600x600PX"))
        pickBoughtPicture(editor, "picture")
        assertTrue(paperView(editor).hasImage())
    }

    @Test
    fun aPlacedPicturePreviewedGoesIntoTheCart() {
        val editor = openFromTheSkuConfirm("62")
        pickBoughtPicture(editor, "picture")
        // The edge covering art is fetched at the paper's size.
        assertEquals("imageView/2/w/600/h/600", StubServer.awaitRequest("/fp/files/$run-edge").query["fop"])

        Screen.click("预览")
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("加入购物车") })
        Screen.click("加入购物车")
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { StubServer.requests.any { it.path == "/napp/physical/cart/item/add" } })

        val item = (StubServer.awaitRequest("/napp/physical/cart/item/add").json["cart_items"] as List<*>).single() as Map<*, *>
        assertEquals("p1", item["sku_id"])
        val customize = item["customize"] as Map<*, *>
        assertTrue(customize.toString(), (customize["origin_url"] as String).startsWith("https://img.example/uploads/"))
        assertTrue(customize.toString(), (customize["front_url"] as String).startsWith("https://img.example/uploads/"))
        val kept = StubServer.store.select(PhysicalTypeRoutes.CART_ITEMS) { it["sid"] == "sid-8" }.single()
        assertEquals(customize["front_url"], (kept["customize"] as Map<*, *>)["front_url"])
    }

    @Test
    fun aColouredPaperPictureUnder200PixelsIsRefused() {
        val editor = openFromTheSkuConfirm("62")
        pickBoughtPicture(editor, "small")

        assertEquals("图片过小，请换一张更清晰的图片", ShadowToast.getTextOfLatestToast())
        assertFalse(paperView(editor).hasImage())
    }
}
