package com.netease.huajia.physical_editor.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.widget.TextView
import com.netease.huajia.physical_editor.ui.edge_covering_acrylic.AldaViaAcrylicEditorView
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

/**
 * The design editor's edge-covering acrylic (goods category 10, a print of 354x354 px), opened as LandeFenAcrylicTest
 * opens its types: from the bespoke goods detail's sku confirm (signed in, goods 63, sku s3); the template's bleed,
 * contour and edge-covering art and the pictures are files of the stand-in's file service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class LandeFenEdgeAcrylicTest {

    private val flow = EditorTestFlow()

    @Before
    fun setUp() {
        flow.start()
        fun filled(color: Int, size: Int) = Bitmap.createBitmap(IntArray(size * size) { color }, size, size, Bitmap.Config.ARGB_8888)
        flow.png("blood", filled(Color.TRANSPARENT, 354))
        flow.png("contour", filled(Color.BLACK, 354))
        flow.png("edge", filled(Color.WHITE, 354))
        flow.png("picture", filled(Color.RED, 354))
        flow.png("large-picture", filled(Color.RED, 600))
        flow.signIn("7", "买家七")
        goodsAndTemplate()
    }

    @After
    fun tearDown() = flow.close()

    /** Goods 63 with its one sku s3, an edge-covering acrylic, and the editor template the stand-in keeps for s3. */
    private fun goodsAndTemplate() = flow.goodsAndTemplate(
        "63", "s3", "定制款", 3990, 10,
        flow.partList(
            mapOf(
                "frontUrl" to mapOf("width" to 354, "height" to 354),
                "bloodUrl" to flow.file("blood"), "contourUrl" to flow.file("contour"), "edge_covering_url" to flow.file("edge"),
            ),
        ),
    )

    @Test
    fun anEdgeCoveringAcrylicPictureGoesIntoTheCart() {
        val editor = flow.openFromTheSkuConfirm("63")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("包边亚克力设计") && Screen.shows("换图") })
        flow.placeBoughtPicture(editor, "picture")
        assertTrue(editor.findViewById<AldaViaAcrylicEditorView>(com.netease.huajia.R.id.acrylicEditorView)!!.hasImage())

        val customize = flow.previewAndAddToCart("s3")
        assertTrue(customize.toString(), (customize["origin_url"] as String).startsWith("https://img.example/uploads/"))
        assertTrue(customize.toString(), (customize["front_url"] as String).startsWith("https://img.example/uploads/"))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("查看购物车") })
    }

    @Test
    fun thePrintSizeTipShowsWhileThePictureIsOffThePrintSize() {
        val editor = flow.openFromTheSkuConfirm("63")
        val tip = editor.findViewById<TextView>(com.netease.huajia.R.id.tipText)!!
        flow.placeBoughtPicture(editor, "picture")
        assertFalse(tip.isShown)

        // 600 px is over 1.4 times the print's 354: still taken, with the tip.
        Screen.click("换图")
        flow.placeBoughtPicture(editor, "large-picture")
        assertTrue(Screen.dump(), Screen.idleUntil { tip.isShown })
        assertEquals("印刷尺寸 354x354PX", tip.text.toString())
        assertEquals(600, editor.findViewById<AldaViaAcrylicEditorView>(com.netease.huajia.R.id.acrylicEditorView)!!.imageBitmap?.width)
    }
}
