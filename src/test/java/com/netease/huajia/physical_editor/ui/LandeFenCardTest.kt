/*
 * Tests the small card and PVC card editors through EditorTestFlow. setUp starts the flow, puts
 * card bleed and mask art plus front, back and small pictures on the stub file service, and signs
 * buyer 7 in. Each test then registers goods 62 / sku s2 with either a small-card or a PVC
 * template before opening the editor. The small card needs a picture on both sides, placed by
 * switching tabs and reopening the replace menu. The PVC card waits for its mask to be fetched
 * before a picture goes in, and refusals are read from the latest toast and the view's hasImage().
 */
package com.netease.huajia.physical_editor.ui

import android.graphics.Color
import com.netease.huajia.physical_editor.ui.pvc_card.PvcCardEditorView
import com.netease.huajia.physical_editor.ui.small_card.SmallCardEditorView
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

/**
 * The design editor's small card (goods category 5) and PVC card (8) templates, opened as LandeFenEnvelopeAndCaseTest
 * opens its own: from the bespoke goods detail's sku confirm (signed in, goods 62, sku s2); the template's art and the
 * pictures are files of the stand-in's file service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class LandeFenCardTest {

    private val flow = EditorTestFlow()
    /**
     * Run id that prefixes the files registered through flow.png, so the mask's fetch can be
     * matched at /fp/files/$run-card-mask below.
     */
    private val run = flow.run

    @Before
    fun setUp() {
        flow.start()
        // Bleed and mask share the PVC front's 590 px size. The pictures are 600 px, and the 150
        // px one is the picture the size check refuses.
        flow.png("card-bleed", flow.drawn(Color.BLACK, 590, 590))
        flow.png("card-mask", flow.drawn(Color.BLACK, 590, 590))
        flow.png("picture", flow.drawn(Color.RED, 600, 600))
        flow.png("back-picture", flow.drawn(Color.BLUE, 600, 600))
        flow.png("small-picture", flow.drawn(Color.RED, 150, 150))
        flow.signIn("7", "买家七")
    }

    @After
    fun tearDown() = flow.close()

    /** Goods 62 with its one sku s2 of [category], and the editor template [customize] the stand-in keeps for s2. */
    private fun goodsAndTemplate(category: Int, customize: Map<String, Any>) = flow.goodsAndTemplate("62", "s2", "定制款", 2990, category, customize)

    /** A 54x86 mm card at 300 dpi with its bleed and round corners (the template's `card`). */
    private fun smallCard() = goodsAndTemplate(5, mapOf("card" to mapOf("width" to 638, "height" to 1016, "blood_width" to 24, "radian" to 36)))

    private fun pvcCard() = goodsAndTemplate(
        8,
        flow.partList(
            mapOf(
                "frontUrl" to mapOf("width" to 590, "height" to 590),
                "bloodUrl" to flow.file("card-bleed"),
                "contourUrl" to flow.file("card-mask"),
            ),
        ),
    )

    /**
     * True when a customize URL carries the uploads prefix. The cast throws on a missing field, so
     * the test fails instead of passing.
     */
    private fun uploaded(value: Any?) = (value as String).startsWith("https://img.example/uploads/")

    @Test
    fun aSmallCardWithAPictureOnEachSideGoesIntoTheCart() {
        // Template first, then open, because the editor reads the template as it opens.
        smallCard()
        val editor = flow.openFromTheSkuConfirm("62")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("小卡设计") && Screen.shows("正面") && Screen.shows("背面") })
        // The first picture lands on the side shown on open, the front.
        flow.placeBoughtPicture(editor, "picture")
        // The back needs its own pick: switch to its tab, reopen the replace menu, then place the
        // second picture.
        Screen.click("背面")
        Screen.click("换图")
        flow.placeBoughtPicture(editor, "back-picture")
        // rightCardEditor is the view checked for the back picture; waiting on its hasImage()
        // makes sure the back is filled before preview.
        assertTrue(Screen.idleUntil { editor.findViewById<SmallCardEditorView>(com.netease.huajia.R.id.rightCardEditor)!!.hasImage() })

        // Returns the customize map the s2 cart item carried. Front and back are nested maps, each
        // with its own URLs.
        val customize = flow.previewAndAddToCart("s2")
        val front = customize["front_image"] as Map<*, *>
        val back = customize["back_image"] as Map<*, *>
        assertTrue(customize.toString(), uploaded(front["origin_url"]) && uploaded(front["image_url"]) && uploaded(back["image_url"]))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("查看购物车") })
    }

    @Test
    fun aSmallCardWithABareSideIsNotPreviewed() {
        smallCard()
        val editor = flow.openFromTheSkuConfirm("62")
        // Only the front gets a picture, which leaves the back bare.
        flow.placeBoughtPicture(editor, "picture")

        Screen.click("预览")
        // Because one side has no picture, preview stops at the print-area prompt and the cart
        // button never appears.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("请确认图片已放在印刷区域内") })
        assertFalse(Screen.shows("加入购物车"))
    }

    @Test
    fun aPvcCardPicturePlacedAndPreviewedGoesIntoTheCart() {
        pvcCard()
        val editor = flow.openFromTheSkuConfirm("62")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("PVC卡设计") && Screen.shows("换图") })
        // Waits for the mask download before placing a picture, so the PVC view already has its
        // mask when the picture arrives.
        assertTrue(Screen.idleUntil { StubServer.requests.any { it.path == "/fp/files/$run-card-mask" } })
        flow.placeBoughtPicture(editor, "picture")

        val customize = flow.previewAndAddToCart("s2")
        // The PVC card has one side, so its URLs sit at the top level of customize rather than
        // under front_image.
        assertTrue(customize.toString(), uploaded(customize["origin_url"]) && uploaded(customize["front_url"]))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("查看购物车") })
    }

    @Test
    fun aPvcCardPictureTooSmallIsRefused() {
        pvcCard()
        val editor = flow.openFromTheSkuConfirm("62")
        // A 150 px picture against the 590 px front is refused: a toast is shown and the view
        // keeps no image.
        flow.placeBoughtPicture(editor, "small-picture")

        assertEquals("图片过小，请换一张更清晰的图片", ShadowToast.getTextOfLatestToast())
        assertFalse(editor.findViewById<PvcCardEditorView>(com.netease.huajia.R.id.pvcCardEditorView)!!.hasImage())
    }
}
