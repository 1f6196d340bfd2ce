package com.netease.huajia.physical_editor.ui

import android.graphics.Bitmap
import android.graphics.Color
import com.netease.huajia.physical_editor.ui.acrylic.AcrylicEditorView
import com.netease.huajia.testing.Screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/**
 * The design editor's acrylic types (an acrylic fridge sticker, goods category 9, of 354x354 px), opened as
 * LandeFenEnvelopeAndCaseTest opens its types: from the bespoke goods detail's sku confirm (signed in, goods 62,
 * sku s2); the pictures are files of the stand-in's file service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class LandeFenAcrylicTest {

    private val flow = EditorTestFlow()

    @Before
    fun setUp() {
        flow.start()
        flow.png("figure", figure(600, 600))
        flow.png("small-figure", figure(150, 150))
        flow.signIn("7", "买家七")
        goodsAndTemplate()
    }

    @After
    fun tearDown() = flow.close()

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
    private fun goodsAndTemplate() =
        flow.goodsAndTemplate("62", "s2", "定制款", 2990, 9, flow.partList(mapOf("frontUrl" to mapOf("width" to 354, "height" to 354))))

    @Test
    fun anAcrylicPictureTakesItsContourAndGoesIntoTheCart() {
        val editor = flow.openFromTheSkuConfirm("62")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("换图") && Screen.shows("轮廓") })
        flow.placeBoughtPicture(editor, "figure")

        // The default contour, from the picture: the picture framed in the acrylic, and the contour's area.
        val view = editor.findViewById<AcrylicEditorView>(com.netease.huajia.R.id.acrylicEditorView)!!
        assertTrue(Screen.idleUntil { view.imageBitmap?.width == 354 })
        assertNotNull(view.getContourRect())

        flow.preview()
        assertEquals("s2", StubServer.awaitRequest("/napp/physical/goods/render/create").json["sku_id"])
        val item = flow.addToCart()
        assertEquals("s2", item["sku_id"])
        val customize = item["customize"] as Map<*, *>
        assertTrue(customize.toString(), (customize["origin_url"] as String).startsWith("https://img.example/uploads/"))
        assertTrue(customize.toString(), (customize["mask_url"] as String).startsWith("https://img.example/uploads/"))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("查看购物车") })
    }

    @Test
    fun aPictureTooSmallIsRefused() {
        val editor = flow.openFromTheSkuConfirm("62")
        flow.placeBoughtPicture(editor, "small-figure")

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
