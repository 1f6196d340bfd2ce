/*
 * Drives the draw screen under Robolectric through the shared DrawTestFlow helper, which each test
 * sets up before it runs and tears down after. Each test acts as a user would, by tapping labelled
 * controls through Screen, and then checks both what the screen shows and what the draft stored
 * through PaintDraft. Stored data is polled with flow.waitFor rather than read once. The
 * controller kept from the draw screen lets a test run the screen to destroy and then check what
 * leaving saved.
 */
package com.netease.huajia.draw.ui

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import app.route.DrawLauncher
import app.util.isPackedType
import app.util.unpack
import com.netease.huajia.R
import com.netease.huajia.draw.proto.model.DrawModel.DrawBrushLine
import com.netease.huajia.testing.Screen
import draft.PaintDraft
import draw.DrawDraftStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The draw screen as the draft list opens it: a stroke, layers added and hidden with undo and redo, and leaving saves. */
@RunWith(RobolectricTestRunner::class)
class DrawActivityTest {
    /**
     * Per-test setup shared with the other draw UI tests; app is taken from it.
     */
    private val flow = DrawTestFlow()
    private val app get() = flow.app

    @Before
    fun setUp() = flow.setUp()

    @After
    fun tearDown() = flow.tearDown()

    /**
     * Reads the stored hide flags afresh in the draft's stored order, so a layer added last comes
     * last in the list.
     */
    private fun hidden(id: String) = PaintDraft(app, id).getLayerInfoList().map { it.hide }

    @Test
    fun aListedDraftTakesAStrokeAndLayersAddedAndHiddenWithUndoAndRedo() {
        flow.addDraft("d1", "草稿一")

        // The draft list comes from MINE's painting entry; a tap on the cover starts the draw
        // screen, and the controller of that started screen is kept to drive its lifecycle later.
        val list = flow.openListFromMine()
        flow.clickCover(list, "草稿一")
        val controller = flow.drawScreenStartedBy(list)
        val screen = controller.get()
        // Screen.dump is the failure message, so a failed wait prints what the screen showed.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("图层 1") })

        flow.stroke(screen)
        // Passes once the last brush line in the stored paint messages carries layer id "base", so
        // the stroke reached the draft on its first layer.
        flow.waitFor("base") {
            PaintDraft(app, "d1").getPaintData()?.paintMsgList?.map { it.content }
                ?.lastOrNull { it.isPackedType<DrawBrushLine>() }?.unpack<DrawBrushLine>()?.layerId
        }

        Screen.click("添加图层")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("图层 2") })
        Screen.click("隐藏图层")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("图层 2（已隐藏）") })
        // Stored flags: the first layer is visible and the added layer is hidden.
        flow.waitFor(listOf(false, true)) { hidden("d1") }

        // The first undo takes back the hide, so both stored flags are false again.
        Screen.click("撤销")
        flow.waitFor(listOf(false, false)) { hidden("d1") }
        // The second undo takes back the add: the row disappears and only "base" is stored.
        Screen.click("撤销")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("图层 2") })
        flow.waitFor(listOf("base")) { PaintDraft(app, "d1").getLayerInfoList().map { it.id } }
        // Redo adds the layer again, so two layers are stored.
        Screen.click("重做")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("图层 2") })
        flow.waitFor(2) { PaintDraft(app, "d1").getLayerInfoList().size }

        // The screen runs through to destroy, and the draft is then checked: the base layer's file
        // exists and the store lists d1 alone.
        controller.pause().stop().destroy()
        flow.waitFor(true) { java.io.File(PaintDraft(app, "d1").getLayerFilePath("base")).exists() }
        assertEquals(listOf("d1"), DrawDraftStore.drafts?.map { it.id })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theSameStrokeDrawnTwiceIsTakenBackByTwoUndos() {
        val screen = flow.openDraftFromMine("d1", "草稿一")
        // NATIVE graphics mode makes the canvas bitmap hold real pixels, so comparing it against
        // the blank one is meaningful.
        val shown = { (screen.findViewById<ImageView>(R.id.drawCanvas)!!.drawable as BitmapDrawable).bitmap }
        // Captured before any stroke, as the blank reference.
        val blank = shown()

        flow.stroke(screen)
        flow.stroke(screen)
        assertFalse(shown().sameAs(blank))
        Screen.click("撤销")
        Screen.click("撤销")
        // Both strokes are taken back: the canvas is blank again.
        assertTrue("a stroke is left on the canvas", shown().sameAs(blank))
    }

    @Test
    fun aNewDraftIsListedWhenLeftAndAnUndoWithNothingDoneChangesNothing() {
        val list = flow.openListFromMine()
        // Starts a new 200 by 100 draft at 72 dpi straight through DrawLauncher, without the
        // new-canvas sheet.
        DrawLauncher.launchDraw(list, DrawLauncher.DrawArgs(newDrawArgs = DrawLauncher.NewDrawArgs(200, 100, 72)))
        val controller = flow.drawScreenStartedBy(list)
        val screen = controller.get()
        assertEquals(1, screen.layers.size)

        // Nothing done yet: the draft's first layer is no undoable step, and nothing is recorded.
        Screen.click("撤销")
        assertEquals(1, screen.layers.size)
        flow.stroke(screen)
        controller.pause().stop().destroy()

        // After leaving, the list shows the new draft under its default name.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("未命名画作") })
        // single() also asserts that exactly one draft was stored.
        val draftId = DrawDraftStore.drafts!!.single().id
        val draft = PaintDraft(app, draftId)
        // The first layer's add and the stroke; no undo.
        flow.waitFor(2) { draft.getPaintData()?.paintMsgCount }
        // Width and dpi match the launch arguments; the height is not checked here.
        assertEquals(200, draft.getPaintWidth())
        assertEquals(72, draft.getDpi())
    }
}
