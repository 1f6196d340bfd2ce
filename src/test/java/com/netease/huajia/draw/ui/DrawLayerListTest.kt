/*
 * Tests the layer list panel inside the draw screen against the draft it edits. Each test opens a
 * draft with the given layer ids through the shared flow, then opens the list fragment and reads
 * its RecyclerView rows as text. Rows run top first and end with the 背景 row. The draft's stored
 * layers run bottom first. Actions are clicks and drags on row views, and each test checks both
 * the stored layers and the rows shown.
 */
package com.netease.huajia.draw.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.geometry.Offset
import androidx.recyclerview.widget.RecyclerView
import com.netease.huajia.R
import com.netease.huajia.testing.Screen
import draft.PaintDraft
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The draw screen's layer list (图层列表): its rows are the draft's layers, its actions reach the screen and the draft. */
@RunWith(RobolectricTestRunner::class)
class DrawLayerListTest {
    /**
     * Shared per-test setup; app is taken from it.
     */
    private val flow = DrawTestFlow()
    private val app get() = flow.app

    @Before
    fun setUp() = flow.setUp()

    @After
    fun tearDown() = flow.tearDown()

    /**
     * A fresh PaintDraft on each call, so every read sees what was last stored.
     */
    private fun layerInfos(id: String) = PaintDraft(app, id).getLayerInfoList()

    /** 图层列表 on the draw screen, then the list's rows, top first. */
    private fun openLayerList(screen: DrawActivity): RecyclerView {
        // After a fixed idle, the list is looked up inside fragmentContainer; the !! fails the
        // test if it is not there.
        Screen.click("图层列表")
        Screen.idleUntil(500)
        return screen.findViewById<View>(R.id.fragmentContainer)!!.findViewById<RecyclerView>(R.id.layerList)!!
    }

    /**
     * A row without a name view falls back to its title view.
     */
    private fun rowTexts(rows: RecyclerView) = (0 until rows.childCount).map { rows.getChildAt(it) }
        .map { (it.findViewById<TextView>(R.id.name) ?: it.findViewById<TextView>(R.id.title))!!.text.toString() }

    @Test
    fun theListShowsTheDraftsLayersTopFirstOverTheBackground() {
        val screen = flow.openDraftFromMine("l1", "草稿一", listOf("base", "top"))
        val rows = openLayerList(screen)
        // Two layers plus the 背景 row make three rows.
        assertTrue(Screen.dump(), Screen.idleUntil { rows.childCount == 3 })
        // The two ids are shown as numbered names, with the top layer ("top") as 图层 2.
        assertEquals(listOf("图层 2", "图层 1", "背景"), rowTexts(rows))
    }

    @Test
    fun anAddAndAHideFromTheListReachTheDraftAndTheScreen() {
        val screen = flow.openDraftFromMine("l2", "草稿二")
        val rows = openLayerList(screen)

        // The list's add button (新建图层, an icon).
        screen.findViewById<View>(R.id.fragmentContainer)!!.findViewById<View>(R.id.addLayer)!!.performClick()
        // The stored layer list grows to two.
        flow.waitFor(2) { layerInfos("l2").size }
        assertTrue(Screen.dump(), Screen.idleUntil { rowTexts(rows) == listOf("图层 2", "图层 1", "背景") })
        // The added layer becomes the screen's current layer.
        assertEquals("图层 2", screen.currentLayer!!.displayName)

        // Row 0 is the new top layer, which is stored second, so its hide flag is the second one.
        rows.getChildAt(0).findViewById<View>(R.id.showStatus)!!.performClick()
        flow.waitFor(listOf(false, true)) { layerInfos("l2").map { it.hide } }
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("图层 2（已隐藏）") })
    }

    @Test
    fun aBlankRenameIsRefusedANamedOneIsRecorded() {
        val screen = flow.openDraftFromMine("l3", "草稿三")
        val rows = openLayerList(screen)

        fun rename(text: String) {
            // A tap on the current layer's row opens its functions; 重命名 puts its name in the editor.
            rows.getChildAt(0).performClick()
            Screen.idleUntil(500)
            val functions = rows.getChildAt(0).findViewById<RecyclerView>(R.id.list)!!
            (0 until functions.childCount).map { functions.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.label_text)!!.text == "重命名" }.performClick()
            Screen.idleUntil(500)
            val editor = rows.getChildAt(0).findViewById<EditText>(R.id.editName)!!
            assertEquals(View.VISIBLE, editor.visibility)
            editor.requestFocus()
            editor.setText(text)
            // The edit is taken when the field loses focus, which the later checks of the stored
            // name rely on.
            editor.clearFocus()
            Screen.idleUntil(500)
        }

        // After the blank rename, the stored name is an empty string while the row keeps the
        // numbered label 图层 1.
        rename(" ")
        // A short fixed pause, because nothing is polled for: the stored name is expected to stay
        // as it was.
        Thread.sleep(200)
        assertEquals(listOf(""), layerInfos("l3").map { it.name })
        assertEquals(listOf("图层 1", "背景"), rowTexts(rows))

        rename("线稿")
        // A real name is stored, and the row then shows it instead of the number.
        flow.waitFor(listOf("线稿")) { layerInfos("l3").map { it.name } }
        assertTrue(Screen.dump(), Screen.idleUntil { rowTexts(rows) == listOf("线稿", "背景") })
    }

    @Test
    fun aRowDraggedDownTheListMovesItsLayerDownTheDraft() {
        val screen = flow.openDraftFromMine("l4", "草稿四", listOf("base", "mid", "top"))
        val rows = openLayerList(screen)
        // Three layers plus 背景 make four rows.
        assertTrue(Screen.dump(), Screen.idleUntil { rows.childCount == 4 })

        // A long press on the top row (图层 3), dragged onto the third (图层 1).
        val (from, to) = rows.getChildAt(0) to rows.getChildAt(2)
        // The drag runs from the middle of row 0 to 2 px above the bottom edge of row 2.
        Screen.drag(rows, Offset(from.width / 2f, (from.top + from.bottom) / 2f), Offset(to.width / 2f, to.bottom - 2f))
        // Stored base, mid, top with top moved to the bottom gives top, base, mid; the rows keep
        // each layer's name, so 图层 3 now sits third.
        flow.waitFor(listOf("top", "base", "mid")) { layerInfos("l4").map { it.id } }
        assertTrue(Screen.dump(), Screen.idleUntil { rowTexts(rows) == listOf("图层 2", "图层 1", "图层 3", "背景") })
    }
}
