package com.netease.huajia.physical_editor.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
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
import com.netease.huajia.physical_goods.ui.RalvoTroDetailActivity
import com.netease.huajia.testing.Screen
import coreui.CoreActivity
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import stubserver.routes.PhysicalBespokeGoodsRoutes
import stubserver.routes.PhysicalEditorRoutes
import stubserver.routes.UploadRoutes

/**
 * What the design editor's tests share: the stand-in and its files, the signed-in buyer, the goods and the template
 * the stand-in keeps, and the editor opened from the bespoke goods detail's sku confirm, its picture and its cart.
 */
class EditorTestFlow {

    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** This test's file names: the app's image cache outlives a test, so each test's files are new to it. */
    val run = System.nanoTime()

    /** The stand-in started and the app's config fetched from it. */
    fun start() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
    }

    /** The buyer [userId] called [name] signed in (session sid-[userId]). */
    fun signIn(userId: String, name: String) = LoginManager.setSession(Session("csrf", "sid-$userId", User(userId, name, null, "", false), null))

    /** The activities opened closed, the shown windows too, and the buyer signed out. */
    fun close() {
        opened.forEach { it.pause().stop().destroy() }
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    /** The stand-in's address of this test's file [id]. */
    fun file(id: String) = "${StubServer.baseUrl}/fp/files/$run-$id"

    /** [bitmap] as a PNG, the stand-in's file [name] (this test's `$run-[id]` unless named). */
    fun png(id: String, bitmap: Bitmap, name: String = "$run-$id") = StubServer.store.insert(
        UploadRoutes.FILES,
        mapOf("id" to name, "bytes" to ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()),
    )

    /** A square of [size] px erased to [color]. */
    fun erased(color: Int, size: Int): Bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    /** A [width]x[height] picture clear but for [opaque] drawn in [color]. */
    fun drawn(color: Int, width: Int, height: Int, opaque: Rect = Rect(0, 0, width, height)): Bitmap =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawRect(opaque, Paint().also { it.color = color }) }

    /** Goods [goodsId] with its one sku [skuId] of [category], its one spec [spec] (id, name and option). */
    fun goods(
        goodsId: String, skuId: String, skuName: String, price: Int, category: Int,
        spec: Triple<String, String, String> = Triple("style", "款式", "默认"),
    ) {
        val (specId, specName, option) = spec
        StubServer.store.insert(
            PhysicalBespokeGoodsRoutes.BESPOKE_GOODS,
            mapOf(
                "id" to goodsId, "default_sku_id" to skuId, "cover_image" to mapOf("file_url" to "https://img.example/$goodsId.png"),
                "goods_images" to emptyList<Any>(), "intro_images" to emptyList<Any>(), "specification_images" to emptyList<Any>(),
                "after_sale_images" to emptyList<Any>(),
                "specs_list" to listOf(mapOf("id" to specId, "name" to specName, "options" to listOf(mapOf("id" to "o1", "value" to option)))),
                "sku_list" to listOf(
                    mapOf(
                        "id" to skuId, "name" to skuName, "image_url" to "https://img.example/$skuId.png", "price" to price,
                        "specs_combinations" to listOf(mapOf("specs_id" to specId, "option_id" to "o1")),
                        "params" to mapOf("attr" to listOf(mapOf("title" to specName, "value" to option))), "count_limit" to 5,
                        "goods_category" to category,
                    ),
                ),
                "sales_desc" to mapOf("title" to "已售", "value" to "3件"), "extras" to mapOf("share_url" to null),
            ),
        )
    }

    /** The editor template [customize] of [category] the stand-in keeps for [skuId]. */
    fun template(skuId: String, category: Int, customize: Map<String, Any>) = StubServer.store.insert(
        PhysicalEditorRoutes.CUSTOM_CONFIGS,
        mapOf("id" to "c-$skuId", "sku_id" to skuId, "check_image_fill" to false, "customize" to mapOf("goods_category" to category) + customize),
    )

    /** [goods] and the [template] for its sku. */
    fun goodsAndTemplate(
        goodsId: String, skuId: String, skuName: String, price: Int, category: Int, customize: Map<String, Any>,
        spec: Triple<String, String, String> = Triple("style", "款式", "默认"),
    ) {
        goods(goodsId, skuId, skuName, price, category, spec)
        template(skuId, category, customize)
    }

    /** A template's [parts] parts, each of one print: [print] as print 0. */
    fun partList(print: Map<String, Any>, parts: Int = 1) =
        mapOf("partList" to List(parts) { mapOf("partIndex" to it, "printList" to listOf(mapOf("printIndex" to 0) + print)) })

    /** The goods detail's 立即定制 and its sku sheet's 确定, then the editor the detail starts. */
    fun openFromTheSkuConfirm(goodsId: String): LandeFenActivity {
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

    /**
     * The replace menu's 从已购作品选择, and the bought file [fileId] (the stand-in's file [name]) the selector hands
     * back, loaded into the editor; the selector's intent.
     */
    fun placeBoughtPicture(editor: LandeFenActivity, fileId: String, name: String = "$run-$fileId"): Intent {
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("从已购作品选择") })
        Screen.click("从已购作品选择")
        val selector = shadowOf(editor).nextStartedActivity
        val picture = OrderFileWithOrderInfo(
            "f1", "$fileId.png", "${StubServer.baseUrl}/fp/files/$name", "image", 1L, 0L, 1, "o1", "t1",
        )
        shadowOf(editor).receiveResult(
            selector, Activity.RESULT_OK,
            Intent().also { ActivityNavigator.putResult(it, ArtworkNavigator.OrderFileSelectorResult(listOf(picture), false)) },
        )
        val model = ViewModelProvider(editor)[LandeFenViewModel::class.java]
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.requests.any { it.path == "/fp/files/$name" } && !model.loadingVisible.value })
        return selector
    }

    /** 预览, until the preview's 加入购物车 shows. */
    fun preview() {
        Screen.click("预览")
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("加入购物车") })
    }

    /** The preview's 加入购物车: the cart item the stand-in got. */
    fun addToCart(): Map<*, *> {
        Screen.click("加入购物车")
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { StubServer.requests.any { it.path == "/napp/physical/cart/item/add" } })
        return (StubServer.awaitRequest("/napp/physical/cart/item/add").json["cart_items"] as List<*>).single() as Map<*, *>
    }

    /** 预览, then the preview's 加入购物车: the design the stand-in's cart got for [skuId]. */
    fun previewAndAddToCart(skuId: String): Map<*, *> {
        preview()
        val item = addToCart()
        assertEquals(skuId, item["sku_id"])
        return item["customize"] as Map<*, *>
    }
}
