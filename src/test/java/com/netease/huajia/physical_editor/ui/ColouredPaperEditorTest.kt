/*
 * Tests the coloured paper design editor, opened through EditorTestFlow. setUp seeds goods 62 with
 * sku p1 of category 4 and three PNG files: two of 600 px and one of 100 px. It also signs in uid
 * 8 and stores a 600x600 coloured_paper template whose edge_covering_url points at the edge file.
 * Each test opens the editor from the sku confirm, places a bought picture through the flow, and
 * then checks the paper view, StubServer's requests or the cart item.
 */
package com.netease.huajia.physical_editor.ui

import android.graphics.Color
import com.netease.huajia.R
import com.netease.huajia.physical_editor.ui.coloured_paper.ColouredPaperEditorView
import com.netease.huajia.testing.Screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.PhysicalTypeRoutes

/**
 * The design editor on a coloured paper sku (goods 62, sku p1), opened as the bespoke goods detail's sku confirm opens
 * it (signed in), on the template the stand-in keeps for the sku; its art and the pictures are files of the stand-in's
 * file service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class ColouredPaperEditorTest {

    private val flow = EditorTestFlow()
    /**
     * run is the flow's per-test prefix, needed here to build the edge file's request path.
     */
    private val run = flow.run

    @Before
    fun setUp() {
        flow.start()
        // The spec triple replaces the flow's default, giving the sku the size option A5.
        flow.goods("62", "p1", "彩色卡纸", 990, 4, spec = Triple("size", "尺寸", "A5"))
        flow.png("edge", flow.erased(Color.BLUE, 600))
        flow.png("picture", flow.erased(Color.RED, 600))
        // Only this file is 100 px, the size the refusal test relies on; the other two match the
        // 600x600 template.
        flow.png("small", flow.erased(Color.GREEN, 100))
        flow.signIn("8", "买家八")
        flow.template(
            "p1", 4,
            mapOf(
                "coloured_paper" to mapOf(
                    "width" to 600, "height" to 600, "blood_width" to 18, "bordure_width" to 24,
                    "edge_covering_url" to flow.file("edge"),
                ),
            ),
        )
    }

    @After
    fun tearDown() = flow.close()

    /**
     * Reaches the view through the fragment tagged EditorFragment. Each !! makes a missing
     * fragment or view fail the test right there.
     */
    private fun paperView(editor: LandeFenActivity): ColouredPaperEditorView =
        editor.supportFragmentManager.findFragmentByTag("EditorFragment")!!.requireView().findViewById<ColouredPaperEditorView>(R.id.colouredPaperEditorView)!!

    @Test
    fun theSkusColouredPaperTemplateOpensItsEditorAndPlacesABoughtPicture() {
        val editor = flow.openFromTheSkuConfirm("62")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("彩色卡纸设计") && Screen.shows("换图") })
        // The template is requested with sku_id p1, the sku the confirm chose.
        assertEquals("p1", StubServer.awaitRequest("/napp/physical/goods/custom_config").query["sku_id"])
        // The template's paper size on the size tip.
        assertTrue(Screen.dump(), Screen.shows("印刷尺寸 600x600PX"))
        flow.placeBoughtPicture(editor, "picture")
        assertTrue(paperView(editor).hasImage())
    }

    @Test
    fun aPlacedPicturePreviewedGoesIntoTheCart() {
        val editor = flow.openFromTheSkuConfirm("62")
        flow.placeBoughtPicture(editor, "picture")
        // The edge covering art is fetched at the paper's size.
        assertEquals("imageView/2/w/600/h/600", StubServer.awaitRequest("/fp/files/$run-edge").query["fop"])

        val customize = flow.previewAndAddToCart("p1")
        assertTrue(customize.toString(), (customize["origin_url"] as String).startsWith("https://img.example/uploads/"))
        assertTrue(customize.toString(), (customize["front_url"] as String).startsWith("https://img.example/uploads/"))
        // signIn("8") set the session to sid-8, and single() fails unless exactly one cart item
        // was kept for it.
        val kept = StubServer.store.select(PhysicalTypeRoutes.CART_ITEMS) { it["sid"] == "sid-8" }.single()
        assertEquals(customize["front_url"], (kept["customize"] as Map<*, *>)["front_url"])
    }

    @Test
    fun aColouredPaperPictureUnder200PixelsIsRefused() {
        val editor = flow.openFromTheSkuConfirm("62")
        flow.placeBoughtPicture(editor, "small")

        assertEquals("图片过小，请换一张更清晰的图片", ShadowToast.getTextOfLatestToast())
        // The refused picture leaves the paper view without an image.
        assertFalse(paperView(editor).hasImage())
    }
}
