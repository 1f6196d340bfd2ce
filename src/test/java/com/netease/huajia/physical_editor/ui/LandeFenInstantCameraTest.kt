/*
 * Tests the instant camera editor. setUp starts EditorTestFlow, puts 600x800 border, back, shadow
 * and picture files on the stub file service, and signs buyer 7 in. It then registers goods 62 /
 * sku s2 with an instant_camera template of the same size and a 20 px bleed. One test waits for
 * the border and back art to be fetched, places a picture, and checks that the cart item keeps
 * both sides, with the back carrying only its template URL. The other test checks that preview
 * refuses an empty front.
 */
package com.netease.huajia.physical_editor.ui

import android.graphics.Color
import com.netease.huajia.testing.Screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * The design editor's instant camera template (goods category 14), opened as LandeFenCardTest opens its own: from the
 * bespoke goods detail's sku confirm (signed in, goods 62, sku s2); the template's border, back and shadow art and the
 * picture are files of the stand-in's file service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class LandeFenInstantCameraTest {

    private val flow = EditorTestFlow()
    /**
     * Prefix of this run's file paths, used to match the border and back downloads.
     */
    private val run = flow.run

    @Before
    fun setUp() {
        flow.start()
        flow.png("border", flow.drawn(Color.WHITE, 600, 800))
        flow.png("back", flow.drawn(Color.BLUE, 600, 800))
        flow.png("shadow", flow.drawn(Color.GRAY, 600, 800))
        flow.png("picture", flow.drawn(Color.RED, 600, 800))
        flow.signIn("7", "买家七")
        // The template is registered in setUp, so both tests open an editor whose template already
        // exists. Its URLs come from flow.file so they equal what the cart item must echo back.
        flow.goodsAndTemplate(
            "62", "s2", "定制款", 2990, 14,
            mapOf(
                "instant_camera" to mapOf(
                    "width" to 600, "height" to 800, "blood_width" to 20, "shadow_url" to flow.file("shadow"),
                    "default_border_url" to flow.file("border"), "default_back_url" to flow.file("back"),
                ),
            ),
        )
    }

    @After
    fun tearDown() = flow.close()

    private fun uploaded(value: Any?) = (value as String).startsWith("https://img.example/uploads/")

    @Test
    fun aPicturePlacedAndPreviewedGoesIntoTheCartWithItsTemplates() {
        val editor = flow.openFromTheSkuConfirm("62")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("拍立得设计") && Screen.shows("正面") && Screen.shows("背面") })
        // Both art files must be fetched before a picture is placed; all() requires a recorded
        // request for each path.
        assertTrue(Screen.idleUntil { listOf("border", "back").all { id -> StubServer.requests.any { it.path == "/fp/files/$run-$id" } } })
        flow.placeBoughtPicture(editor, "picture")

        val customize = flow.previewAndAddToCart("s2")
        val front = customize["front_image"] as Map<*, *>
        val back = customize["back_image"] as Map<*, *>
        assertTrue(customize.toString(), uploaded(front["origin_url"]) && uploaded(front["image_url"]) && uploaded(back["image_url"]))
        // The front's border and the back's template travel as the template's own URLs, compared
        // exactly rather than by the uploads prefix.
        assertEquals(flow.file("border"), front["border_url"])
        assertEquals(flow.file("back"), back["template_url"])
        // The back has only its template, no picture of its own.
        assertNull(back["origin_url"])
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("查看购物车") })
    }

    @Test
    fun withoutAPictureOnTheFrontItIsNotPreviewed() {
        // No picture is placed at all in this test.
        flow.openFromTheSkuConfirm("62")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("拍立得设计") })

        Screen.click("预览")
        // With no front picture, preview stops at the print-area prompt and no cart button
        // appears.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("请确认图片已放在印刷区域内") })
        assertFalse(Screen.shows("加入购物车"))
    }
}
