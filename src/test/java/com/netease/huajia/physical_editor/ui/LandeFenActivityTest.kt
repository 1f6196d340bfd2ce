/*
 * Drives the badge editor end to end through EditorTestFlow. setUp starts the flow, registers
 * goods 61 with sku s1, puts three pictures on the stub file service and signs buyer 7 in. Each
 * test decides whether and when the s1 template exists: the first two register it before opening
 * the editor, so it shows at once. The retry test opens first, so the editor shows its retry text,
 * then adds the template and taps retry. Cart checks read both the item the editor sent and the
 * row StubServer.store kept.
 */
package com.netease.huajia.physical_editor.ui

import android.graphics.Color
import com.netease.huajia.testing.Screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer
import stubserver.routes.PhysicalTypeRoutes

/**
 * The design editor as the bespoke goods detail's sku confirm opens it (signed in, goods 61, sku s1), on the badge
 * template the stand-in keeps for the sku; its art and the picked picture are files of the stand-in's file service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class LandeFenActivityTest {

    /**
     * One flow per test instance; JUnit builds a fresh instance for each test, so nothing carries
     * over between tests.
     */
    private val flow = EditorTestFlow()

    @Before
    fun setUp() {
        flow.start()
        // Goods 61 in category 1 with a single shape spec; the template is left to each test so
        // the retry test can open the editor without one.
        flow.goods("61", "s1", "圆形徽章", 1990, 1, spec = Triple("shape", "形状", "圆形"))
        // The blood and contour files are given explicit names because template() addresses them
        // by fixed /fp/files paths built from StubServer.baseUrl, not through flow.file.
        flow.png("blood", flow.erased(Color.TRANSPARENT, 300), name = "blood")
        flow.png("contour", flow.erased(Color.BLACK, 300), name = "contour")
        flow.png("picture", flow.erased(Color.RED, 600), name = "picture")
        flow.signIn("7", "买家七")
    }

    @After
    fun tearDown() = flow.close()

    /**
     * Registers the badge template for skuId in category 1: a 590x590 front print plus bleed and
     * contour art on the file service. Calling it after the editor has opened is what lets the
     * retry test's second load succeed.
     */
    private fun template(skuId: String) = flow.template(
        skuId, 1,
        flow.partList(
            mapOf(
                "frontUrl" to mapOf("width" to 590, "height" to 590),
                "bloodUrl" to "${StubServer.baseUrl}/fp/files/blood", "contourUrl" to "${StubServer.baseUrl}/fp/files/contour",
            ),
        ),
    )

    @Test
    fun theSkusBadgeTemplateOpensItsEditorAskingForAPicture() {
        template("s1")
        // Opening must follow template(), because the editor asks custom_config for the sku as it
        // opens; the assertion below reads sku_id from that recorded request's query.
        flow.openFromTheSkuConfirm("61")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("徽章设计") && Screen.shows("换图") })
        assertEquals("s1", StubServer.awaitRequest("/napp/physical/goods/custom_config").query["sku_id"])
        // No picture yet: the replace menu is open.
        assertTrue(Screen.dump(), Screen.shows("从相册选择") && Screen.shows("从已购作品选择"))
    }

    @Test
    fun aBoughtPicturePlacedAndPreviewedGoesIntoTheCart() {
        template("s1")
        val editor = flow.openFromTheSkuConfirm("61")
        // The picture comes through the bought-works selector, whose started intent is returned so
        // its target activity can be checked.
        val selector = flow.placeBoughtPicture(editor, "picture", name = "picture")
        assertEquals("com.netease.huajia.artworks.ui.OrderFileSelectorActivity", selector.component!!.className)

        // addToCart follows preview, the order a buyer takes; the map it returns is the cart item
        // the editor sent.
        flow.preview()
        val item = flow.addToCart()
        // Compared as one pair so a failure shows both values; count must equal 1.0 because the
        // JSON number is read back as a Double.
        assertEquals("s1" to 1.0, item["sku_id"] to item["count"])
        val customize = item["customize"] as Map<*, *>
        assertTrue(customize.toString(), (customize["origin_url"] as String).startsWith("https://img.example/uploads/"))
        // Keeps only the rows whose sid is sid-7, the session of buyer 7 signed in at setUp;
        // single() fails if the add was stored twice or not at all.
        val kept = StubServer.store.select(PhysicalTypeRoutes.CART_ITEMS) { it["sid"] == "sid-7" }.single()
        assertEquals(customize["origin_url"], (kept["customize"] as Map<*, *>)["origin_url"])
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("查看购物车") })
    }

    @Test
    fun aTemplateTheStandInRefusesOffersARetryThatLoadsIt() {
        // No template() call here, so the sku has no template when the editor opens: it shows the
        // retry text and no replace button.
        flow.openFromTheSkuConfirm("61")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("click to retry") })
        assertTrue(!Screen.shows("换图"))

        // The template is added before the retry tap, so the second load finds it.
        template("s1")
        Screen.click("click to retry")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("徽章设计") })
    }
}
