package com.netease.huajia.draw.ui

import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import app.util.isPackedType
import app.util.unpack
import com.netease.huajia.R
import com.netease.huajia.draw.proto.model.DrawModel.DrawBrushLine
import com.netease.huajia.testing.Screen
import draft.PaintDraft
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The draw screen's colour picker (颜色): a preset or a palette colour, or the canvas pixel tapped after its eyedropper,
 * is the brush colour of the next stroke.
 */
@RunWith(RobolectricTestRunner::class)
class DrawColorPickerTest {
    private val flow = DrawTestFlow()
    private val app get() = flow.app

    @Before
    fun setUp() = flow.setUp()

    @After
    fun tearDown() = flow.tearDown()

    /** The brush colours the draft recorded for its strokes, in order. */
    private fun strokeColors(id: String): List<Int?> {
        val draft = PaintDraft(app, id)
        val brushes = draft.getBrushData()?.brushList.orEmpty()
        return draft.getPaintData()?.paintMsgList.orEmpty().map { it.content }.filter { it.isPackedType<DrawBrushLine>() }
            .map { line -> brushes.firstOrNull { it.id == line.unpack<DrawBrushLine>().brushId }?.color }
    }

    private fun sheet(screen: DrawActivity) =
        screen.supportFragmentManager.findFragmentByTag("ColorPickerBottomSheetFragment") as DialogFragment?

    private fun viewsOf(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { viewsOf(group.getChildAt(it)) } } ?: emptyList())

    private fun sheetViews(screen: DrawActivity, id: Int) = viewsOf(sheet(screen)!!.requireView()).filter { it.id == id }

    /** 颜色 → the sheet → 调色盘: the palette page's hex field. */
    private fun openPalette(screen: DrawActivity): EditText {
        Screen.click("颜色")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("调色盘") })
        Screen.click("调色盘")
        assertTrue(Screen.dump(), Screen.idleUntil { sheetViews(screen, R.id.hex_input).isNotEmpty() })
        return sheetViews(screen, R.id.hex_input).single() as EditText
    }

    private fun type(field: EditText, text: String) {
        field.requestFocus()
        field.setText(text)
        Screen.idleUntil(100)
    }

    @Test
    fun aPickedPresetIsTheNextStrokesColour() {
        val screen = flow.openDraftFromMine("c1", "草稿一")
        Screen.click("颜色")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("基础色板") })
        // The basic palette's eleventh colour; a preset tap picks it and closes the sheet.
        assertTrue(Screen.dump(), Screen.idleUntil { sheetViews(screen, R.id.color_preset_color).size > 10 })
        sheetViews(screen, R.id.color_preset_color)[10].performClick()
        assertTrue(Screen.dump(), Screen.idleUntil { sheet(screen) == null })

        flow.stroke(screen)
        flow.waitFor(listOf(0xffe51717.toInt())) { strokeColors("c1") }
    }

    @Test
    fun aPaletteColourIsTakenOnDoneAndCancelKeepsIt() {
        val screen = flow.openDraftFromMine("c2", "草稿二")
        // The sheet opens on the brush colour, black.
        val hex = openPalette(screen)
        assertEquals("# 000000", hex.text.toString())
        type(hex, "3366CC")
        Screen.click("完成")
        assertTrue(Screen.dump(), Screen.idleUntil { sheet(screen) == null })
        flow.stroke(screen)
        flow.waitFor(listOf(0xff3366cc.toInt())) { strokeColors("c2") }

        // Opened again on the picked colour; a colour typed and the sheet cancelled (back) leaves the brush as it was.
        val again = openPalette(screen)
        assertEquals("# 3366CC", again.text.toString())
        type(again, "FF0000")
        sheet(screen)!!.requireDialog().onBackPressed()
        assertTrue(Screen.dump(), Screen.idleUntil { sheet(screen) == null })
        flow.stroke(screen)
        flow.waitFor(listOf(0xff3366cc.toInt(), 0xff3366cc.toInt())) { strokeColors("c2") }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theEyedropperTakesTheTappedPixelsColour() {
        val screen = flow.openDraftFromMine("c4", "草稿四")
        flow.stroke(screen)
        // A red preset for the brush, then the eyedropper and a tap on the black stroke: the brush is black again.
        Screen.click("颜色")
        assertTrue(Screen.dump(), Screen.idleUntil { sheetViews(screen, R.id.color_preset_color).size > 10 })
        sheetViews(screen, R.id.color_preset_color)[10].performClick()
        assertTrue(Screen.dump(), Screen.idleUntil { sheet(screen) == null })
        Screen.click("颜色")
        assertTrue(Screen.dump(), Screen.idleUntil { sheetViews(screen, R.id.color_picker_absorption).isNotEmpty() })
        sheetViews(screen, R.id.color_picker_absorption).single().performClick()
        assertTrue(Screen.dump(), Screen.idleUntil { sheet(screen) == null })
        val canvas = screen.findViewById<View>(R.id.drawCanvas)!!
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 40f, 40f, 0)) }

        flow.stroke(screen)
        flow.waitFor(listOf(Color.BLACK, Color.BLACK)) { strokeColors("c4") }
    }

    @Test
    fun anInvalidHexIsRefused() {
        val screen = flow.openDraftFromMine("c3", "草稿三")
        val hex = openPalette(screen)
        type(hex, "GG00ZZ")
        // Leaving the field shows the picker's colour again: the entry was not taken.
        hex.clearFocus()
        assertEquals("# 000000", hex.text.toString())
        Screen.click("完成")
        assertTrue(Screen.dump(), Screen.idleUntil { sheet(screen) == null })
        flow.stroke(screen)
        flow.waitFor(listOf(Color.BLACK)) { strokeColors("c3") }
    }

    @Test
    fun aPinnedGroupIsPinnedWhenTheSheetOpensAgainAndAnUnpinnedOneIsNot() {
        val screen = flow.openDraftFromMine("c5", "草稿五")
        fun pin(): ImageView {
            Screen.click("颜色")
            assertTrue(Screen.dump(), Screen.idleUntil { sheetViews(screen, R.id.color_group_pin).isNotEmpty() })
            return sheetViews(screen, R.id.color_group_pin).single() as ImageView
        }
        fun close() {
            sheet(screen)!!.requireDialog().onBackPressed()
            assertTrue(Screen.dump(), Screen.idleUntil { sheet(screen) == null })
        }
        fun icon(pin: ImageView) = shadowOf(pin.drawable).createdFromResId

        // The basic palette's pin, tapped and the sheet closed: opened again it is pinned; tapped again, unpinned.
        val first = pin()
        assertEquals(R.drawable.draw_ic_pin_outline, icon(first))
        first.performClick()
        close()
        val again = pin()
        assertEquals(R.drawable.draw_ic_pin_filled, icon(again))
        again.performClick()
        close()
        assertEquals(R.drawable.draw_ic_pin_outline, icon(pin()))
    }
}
