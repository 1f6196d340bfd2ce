package com.netease.huajia.draw.ui

import android.view.View
import android.widget.EditText
import com.netease.huajia.R
import com.netease.huajia.draw.proto.model.BrushModel.BrushMode
import com.netease.huajia.testing.Screen
import draft.PaintDraft
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The draw screen's brush picker (画笔/橡皮): the brush chosen there draws the next stroke. */
@RunWith(RobolectricTestRunner::class)
class DrawBrushPickerTest {
    private val flow = DrawTestFlow()
    private val app get() = flow.app

    @Before
    fun setUp() = flow.setUp()

    @After
    fun tearDown() = flow.tearDown()

    /** Opens the picker from [button], taps [brush] in its list and, after [onSettings] if given, 完成. */
    private fun chooseBrush(button: String, brush: String, onSettings: ((View) -> Unit)? = null) {
        Screen.click(button)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows(brush) })
        Screen.click(brush)
        Screen.idleUntil(1_000)
        if (onSettings != null) {
            // A tap on the chosen brush opens its settings page; 完成 there keeps what was set.
            Screen.click(brush)
            assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画笔设置") })
            onSettings(Screen.windows().first { it.findViewById<View>(R.id.input_a) != null })
            Screen.click("完成")
            Screen.idleUntil(1_000)
            assertTrue(Screen.dump(), !Screen.shows("画笔设置"))
        }
        Screen.click("完成")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows(brush) })
    }

    /** The draft's record of the brush its last stroke was drawn with: texture, size, alpha, mode. */
    private fun lastBrush(id: String) =
        PaintDraft(app, id).getBrushData()?.brushList?.lastOrNull()?.let { listOf(it.texture, it.size, it.alpha, it.brushMode) }

    @Test
    fun aChosenBrushDrawsTheNextStroke() {
        val screen = flow.openDraftFromMine("b1", "草稿一")

        chooseBrush("画笔", "马克笔")
        flow.stroke(screen)

        flow.waitFor(listOf<Any>("textures/draw__paint_marker_128.png", 30f, 1f, BrushMode.DRAW)) { lastBrush("b1") }
    }

    @Test
    fun theEraserListsBrushesThatErase() {
        val screen = flow.openDraftFromMine("b2", "草稿二")

        chooseBrush("橡皮", "钢笔")
        flow.stroke(screen)

        flow.waitFor(listOf<Any>("textures/draw__paint_normal_128.png", 30f, 1f, BrushMode.ERASE)) { lastBrush("b2") }
    }

    @Test
    fun theSettingsPageSetsTheSizeAndDropsOneOutOfRange() {
        val screen = flow.openDraftFromMine("b3", "草稿三")

        chooseBrush("画笔", "铅笔") { page ->
            val size = page.findViewById<EditText>(R.id.input_a)!!
            val bar = page.findViewById<BrushParamSeekBar>(R.id.opacity_seek_bar)!!
            size.setText("150")
            assertEquals(30f, bar.progress)
            size.setText("60")
            assertEquals(60f, bar.progress)
        }
        flow.stroke(screen)

        flow.waitFor(listOf<Any>("textures/draw__paint_pencil_128.png", 60f, 1f, BrushMode.DRAW)) { lastBrush("b3") }
    }
}
