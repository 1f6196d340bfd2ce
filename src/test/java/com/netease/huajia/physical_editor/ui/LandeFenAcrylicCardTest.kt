/*
 * Tests the acrylic card editor through EditorTestFlow. setUp stores three fully painted 600x900
 * PNGs, for bleed, contour and picture, and signs in uid 7. Each test then seeds goods 63 with sku
 * s3 of category 11, whose template has either one part or two. With one part, a placed picture is
 * previewed and added to the cart; with two parts, previewing with only the front filled is
 * refused with a toast.
 */
package com.netease.huajia.physical_editor.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.netease.huajia.physical_editor.ui.acrylic_card.MeldeVikView
import com.netease.huajia.testing.Screen
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/**
 * The design editor's acrylic card template (goods category 11), opened as LandeFenEnvelopeAndCaseTest opens its
 * editors: from the bespoke goods detail's sku confirm (signed in, goods 63, sku s3); the card's bleed and contour
 * art and the pictures are files of the stand-in's file service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class LandeFenAcrylicCardTest {

    private val flow = EditorTestFlow()
    private val run = flow.run

    @Before
    fun setUp() {
        flow.start()
        // drawPaint fills the whole bitmap, unlike flow.drawn, which only fills a rectangle.
        fun painted(color: Int, width: Int, height: Int) =
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawPaint(Paint().also { it.color = color }) }
        flow.png("card-blood", painted(Color.BLACK, 600, 900))
        flow.png("card-contour", painted(Color.BLACK, 600, 900))
        flow.png("picture", painted(Color.RED, 600, 900))
        flow.signIn("7", "买家七")
    }

    @After
    fun tearDown() = flow.close()

    /** Goods 63 with its one sku s3, an acrylic card, and the editor template the stand-in keeps for s3: [sides] parts. */
    private fun acrylicCard(sides: Int) = flow.goodsAndTemplate(
        "63", "s3", "亚克力卡", 1990, 11,
        flow.partList(
            mapOf("frontUrl" to mapOf("width" to 600, "height" to 900), "bloodUrl" to flow.file("card-blood"), "contourUrl" to flow.file("card-contour")),
            parts = sides,
        ),
    )

    /**
     * Looked up across the whole activity by id, with !! failing the test if the front view is
     * absent.
     */
    private fun frontCard(editor: LandeFenActivity) =
        editor.findViewById<MeldeVikView>(com.netease.huajia.R.id.acrylicCardFrontEditorView)!!

    @Test
    fun anAcrylicCardPicturePlacedAndPreviewedGoesIntoTheCart() {
        acrylicCard(sides = 1)
        val editor = flow.openFromTheSkuConfirm("63")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("换图") })
        // Waits until the bleed art has been requested, so the template has started loading before
        // a picture is placed.
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/fp/files/$run-card-blood" } })
        flow.placeBoughtPicture(editor, "picture")
        assertTrue(Screen.idleUntil { frontCard(editor).hasImage() })

        // The card's front design sits under front_image in the customize map sent with the cart
        // item.
        val front = flow.previewAndAddToCart("s3")["front_image"] as Map<*, *>
        assertTrue(front.toString(), (front["origin_url"] as String).startsWith("https://img.example/uploads/"))
        assertTrue(front.toString(), (front["image_url"] as String).startsWith("https://img.example/uploads/"))
    }

    @Test
    fun aTwoSidedCardWithoutItsBackPictureIsNotPreviewed() {
        acrylicCard(sides = 2)
        val editor = flow.openFromTheSkuConfirm("63")
        // Two parts show as 正面 and 反面 tabs. Only the front receives the picture.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("正面") && Screen.shows("反面") })
        flow.placeBoughtPicture(editor, "picture")
        assertTrue(Screen.idleUntil { frontCard(editor).hasImage() })

        Screen.click("预览")
        // Preview stops at the toast for the empty back, so the preview's 加入购物车 never appears.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请先为反面选择图片" })
        assertFalse(Screen.shows("加入购物车"))
    }
}
