/*
 * Tests for the draw screen's blend mode page, driven through DrawTestFlow. Each test opens a
 * draft from MINE, opens 混合模式 and taps a mode. It then polls the draft's stored layers until their
 * blend modes match. The second test also reads the selected marks off the page's rows, closes the
 * page with its back view and checks the current layer in memory. Last, it undoes the pick and
 * waits for the stored mode to go back.
 */
package com.netease.huajia.draw.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.huajia.R
import com.netease.huajia.draw.proto.model.LayerActionModel.LayerBlendMode
import com.netease.huajia.testing.Screen
import draft.PaintDraft
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The draw screen's layer panel pages: the blend mode page (混合模式) sets the current layer's blend mode. */
@RunWith(RobolectricTestRunner::class)
class DrawPanelsTest {
    private val flow = DrawTestFlow()
    private val app get() = flow.app

    @Before
    fun setUp() = flow.setUp()

    @After
    fun tearDown() = flow.tearDown()

    /**
     * A new PaintDraft is read on each call, so waitFor sees writes that land later; one entry per
     * layer, in list order.
     */
    private fun blendModes(id: String) = PaintDraft(app, id).getLayerInfoList().map { it.blendMode }

    /** The labels of the blend mode page's rows whose selected mark shows. */
    private fun markedModes(screen: DrawActivity): List<String> {
        // Only the RecyclerView's attached children are read, and any missing view fails the test
        // through the !! operator.
        val rows = screen.findViewById<View>(R.id.fragmentContainer)!!.findViewById<RecyclerView>(R.id.recyclerView)!!
        return (0 until rows.childCount).map { rows.getChildAt(it) }
            .filter { it.findViewById<View>(R.id.selectIcon)!!.visibility == View.VISIBLE }
            .map { it.findViewById<TextView>(R.id.label)!!.text.toString() }
    }

    @Test
    fun aPickedBlendModeIsTheCurrentLayersAndThePageCloses() {
        flow.openDraftFromMine("d1", "草稿一")

        Screen.click("混合模式")
        // 正片叠底 is one of the page's rows, so its showing proves the page opened before 滤色 is
        // tapped.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("正片叠底") })
        Screen.click("滤色")

        // The draft has the single layer base, so the expected list has one mode; 滤色 stores
        // SCREEN.
        flow.waitFor(listOf(LayerBlendMode.SCREEN)) { blendModes("d1") }
        // The page has closed once its row label no longer shows.
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("正片叠底") })
    }

    @Test
    fun thePageMarksTheLayersModeBackKeepsItAndUndoTakesThePickBack() {
        val screen = flow.openDraftFromMine("d2", "草稿二")
        Screen.click("混合模式")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("叠加") })
        // The four modes of the layer model, UNRECOGNIZED left out; a new layer's is NORMAL.
        assertEquals(listOf("正常"), markedModes(screen))
        Screen.click("叠加")
        // OVERLY is the model's spelling for the mode 叠加 stores.
        flow.waitFor(listOf(LayerBlendMode.OVERLY)) { blendModes("d2") }

        Screen.click("混合模式")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("正片叠底") })
        assertEquals(listOf("叠加"), markedModes(screen))
        // The back view is looked up inside the fragment container, so it is the page's own back
        // and not the screen's.
        screen.findViewById<View>(R.id.fragmentContainer)!!.findViewById<View>(R.id.back)!!.performClick()
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("正片叠底") })
        // Leaving by back keeps the pick on the layer held in memory.
        assertEquals(LayerBlendMode.OVERLY, screen.currentLayer!!.blendMode)

        // Undo reverts the stored mode to NORMAL, the mode the layer had when it was created.
        Screen.click("撤销")
        flow.waitFor(listOf(LayerBlendMode.NORMAL)) { blendModes("d2") }
    }
}
