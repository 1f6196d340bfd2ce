/*
 * Tests the flash badge editor for goods 63 / sku f1 in category 6. setUp registers the goods, the
 * background and picture files and buyer 8, then a double_flash_badge template with a 600x600
 * print and an 18 px bleed. The test waits for the config request and the background download
 * before placing a picture. It reads the badge view out of the EditorFragment and checks the cart
 * row kept for sid-8.
 */
package com.netease.huajia.physical_editor.ui

import android.graphics.Color
import com.netease.huajia.R
import com.netease.huajia.physical_editor.ui.flash_badge.SelreTecEditorView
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
 * The design editor on a flash badge sku (goods 63, sku f1), opened as the bespoke goods detail's sku confirm opens
 * it (signed in), on the template the stand-in keeps for the sku; its art and the picture are files of the stand-in's
 * file service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class SelreTecEditorTest {

    private val flow = EditorTestFlow()
    private val run = flow.run

    @Before
    fun setUp() {
        flow.start()
        flow.goods("63", "f1", "闪光徽章", 1590, 6, spec = Triple("size", "尺寸", "A5"))
        flow.png("background", flow.erased(Color.BLUE, 600))
        flow.png("picture", flow.erased(Color.RED, 600))
        // Buyer 8 is signed in, so the cart row is looked up by sid-8 below.
        flow.signIn("8", "买家八")
        flow.template(
            "f1", 6,
            mapOf(
                "double_flash_badge" to mapOf(
                    "width" to 600, "height" to 600, "blood_width" to 18,
                    "background_url" to flow.file("background"),
                ),
            ),
        )
    }

    @After
    fun tearDown() = flow.close()

    @Test
    fun theSkusFlashBadgeTemplateOpensItsEditorAndAPreviewedPictureGoesIntoTheCart() {
        val editor = flow.openFromTheSkuConfirm("63")
        // The print-size line shows the template's 600x600 width and height.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("闪光徽章设计") && Screen.shows("印刷尺寸 600x600PX") })
        assertEquals("f1", StubServer.awaitRequest("/napp/physical/goods/custom_config").query["sku_id"])
        // Blocks until the background is fetched, so the picture is placed over a loaded
        // background.
        StubServer.awaitRequest("/fp/files/$run-background")
        flow.placeBoughtPicture(editor, "picture")
        // Here the badge view lives inside the EditorFragment's view, so it is found through the
        // fragment manager; requireView() throws if that fragment has no view yet.
        assertTrue(editor.supportFragmentManager.findFragmentByTag("EditorFragment")!!.requireView()
            .findViewById<SelreTecEditorView>(R.id.badgeEditorView)!!.hasImage())

        val customize = flow.previewAndAddToCart("f1")
        assertTrue(customize.toString(), (customize["origin_url"] as String).startsWith("https://img.example/uploads/"))
        // single() fails unless exactly one row was kept for this buyer, and its origin_url must
        // match the one the cart request sent.
        val kept = StubServer.store.select(PhysicalTypeRoutes.CART_ITEMS) { it["sid"] == "sid-8" }.single()
        assertEquals(customize["origin_url"], (kept["customize"] as Map<*, *>)["origin_url"])
    }
}
