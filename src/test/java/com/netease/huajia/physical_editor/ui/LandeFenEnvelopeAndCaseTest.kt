package com.netease.huajia.physical_editor.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.netease.huajia.physical_editor.ui.phone_case.PhoneCaseEditorView
import com.netease.huajia.physical_editor.ui.red_envelope.RedEnvelopeEditorView
import androidx.test.core.app.ApplicationProvider
import com.netease.huajia.testing.Screen
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/**
 * The design editor's red envelope (goods category 18) and phone case (16) templates, opened as
 * LandeFenActivityTest opens the badge's: from the bespoke goods detail's sku confirm (signed in, goods 62, sku s2);
 * the template's art and the pictures are files of the stand-in's file service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class LandeFenEnvelopeAndCaseTest {

    private val flow = EditorTestFlow()
    private val run = flow.run

    @Before
    fun setUp() {
        flow.start()
        // The case's shape in the middle of a square mask, as the editor draws it (a 300x600 case).
        flow.png("case-mask", flow.drawn(Color.BLACK, 600, 600, Rect(200, 100, 400, 500)))
        flow.png("case-background", flow.drawn(Color.WHITE, 300, 600))
        flow.png("picture", flow.drawn(Color.RED, 600, 600))
        flow.png("long-picture", flow.drawn(Color.RED, 200, 1000))
        flow.png("clear-picture", flow.drawn(Color.TRANSPARENT, 600, 600))
        flow.signIn("7", "买家七")
    }

    @After
    fun tearDown() = flow.close()

    /** Goods 62 with its one sku s2 of [category], and the editor template the stand-in keeps for s2. */
    private fun goodsAndTemplate(category: Int, print: Map<String, Any>) =
        flow.goodsAndTemplate("62", "s2", "定制款", 2990, category, flow.partList(print))

    private fun redEnvelope() = goodsAndTemplate(18, mapOf("frontUrl" to mapOf("width" to 600, "height" to 1000)))

    private fun phoneCase() = goodsAndTemplate(
        16,
        mapOf(
            "frontUrl" to mapOf("width" to 300, "height" to 600),
            "contourUrl" to flow.file("case-mask"),
            "background_url" to flow.file("case-background"),
        ),
    )

    @Test
    fun aRedEnvelopePicturePlacedAndPreviewedGoesIntoTheCart() {
        redEnvelope()
        val editor = flow.openFromTheSkuConfirm("62")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("换图") && Screen.shows("边框") })
        flow.placeBoughtPicture(editor, "picture")

        val customize = flow.previewAndAddToCart("s2")
        assertTrue(customize.toString(), (customize["origin_url"] as String).startsWith("https://img.example/uploads/"))
        assertTrue(customize.toString(), (customize["front_url"] as String).startsWith("https://img.example/uploads/"))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("查看购物车") })
    }

    @Test
    fun aRedEnvelopePictureTooLongIsRefused() {
        redEnvelope()
        val editor = flow.openFromTheSkuConfirm("62")
        flow.placeBoughtPicture(editor, "long-picture")

        assertEquals("图片过长，请换一张图片", ShadowToast.getTextOfLatestToast())
        assertFalse(editor.findViewById<RedEnvelopeEditorView>(com.netease.huajia.R.id.redEnvelopeEditorView)!!.hasImage())
    }

    // Its preview needs what the editor draws (the case's bare share is counted from the pixels), which Robolectric's
    // legacy graphics leave clear: the path to the cart is tried for the red envelope only.
    @Test
    fun thePhoneCaseTemplateShowsItsEditorAndTakesAPicture() {
        phoneCase()
        val editor = flow.openFromTheSkuConfirm("62")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("手机壳设计") && Screen.shows("换图") })
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/fp/files/$run-case-mask" } })
        flow.placeBoughtPicture(editor, "picture")

        assertTrue(Screen.idleUntil { editor.findViewById<PhoneCaseEditorView>(com.netease.huajia.R.id.previewView)!!.hasImage() })
    }

    // The picture's dashed bounds show over the backdrop around the case.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun thePlacedPicturesBoundsShowOverTheBackdrop() {
        fun file(bitmap: Bitmap) = File.createTempFile("case", ".png").also { f -> f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val view = PhoneCaseEditorView(ApplicationProvider.getApplicationContext(), Robolectric.buildAttributeSet().build())
        view.layout(0, 0, 600, 600)
        view.setMaskImageFile(file(flow.drawn(Color.BLACK, 600, 600, Rect(200, 100, 400, 500))))
        view.setBackgroundImageFile(file(flow.drawn(Color.WHITE, 600, 600)))
        view.setImageBitmap(flow.drawn(Color.RED, 600, 600))
        // Zoomed out to half about the middle, its left edge runs at x 150, left of the case.
        view.imageTransformMatrix.postScale(0.5f, 0.5f, 300f, 300f)
        val shown = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        assertTrue((150 until 450).any { y -> shown.getPixel(150, y) != Color.WHITE })
    }

    @Test
    fun aPhoneCasePictureThatLeavesTheCaseBareIsNotPreviewed() {
        phoneCase()
        val editor = flow.openFromTheSkuConfirm("62")
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/fp/files/$run-case-mask" } })
        flow.placeBoughtPicture(editor, "clear-picture")

        Screen.click("预览")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("请确认图片已放在印刷区域内") })
        assertFalse(Screen.shows("加入购物车"))
    }
}
