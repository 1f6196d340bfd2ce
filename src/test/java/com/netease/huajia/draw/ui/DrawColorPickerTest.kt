package com.netease.huajia.draw.ui

import android.app.Application
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.nav.HomeNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.util.isPackedType
import app.util.unpack
import com.netease.huajia.R
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.draw.proto.model.DrawModel.DrawBrushLine
import com.netease.huajia.draw_base.model.DrawDraft
import com.netease.huajia.home.ui.MainActivity
import com.netease.huajia.testing.Screen
import draft.PaintDraft
import draw.DrawDraftStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.MineRoutes

/** The draw screen's colour picker (颜色): a preset or a palette colour is the brush colour of the next stroke. */
@RunWith(RobolectricTestRunner::class)
class DrawColorPickerTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-8", "account" to mapOf("uid" to "8", "name" to "画师八", "avatar" to "")),
        )
        LoginManager.setSession(Session("csrf", "sid-8", User("8", "画师八", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
        DrawDraftStore.drafts.orEmpty().forEach { DrawDraftStore.removeDraft(it.id) }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /** The draft's writes run one at a time on its own thread: waits until [read] gives [expected]. */
    private fun <T> waitFor(expected: T, read: () -> T) {
        val end = System.currentTimeMillis() + 5_000
        while (read() != expected && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(expected, read())
    }

    /** MINE's 画一画 → the draft list → the listed draft's cover → the draw screen. */
    private fun openDraftFromMine(id: String, name: String): DrawActivity {
        PaintDraft(app, id).apply { setSize(300, 200); saveAddLayer("base", 1, null, emptyList()) }
        waitFor(listOf("base")) { PaintDraft(app, id).getLayerInfoList().map { it.id } }
        DrawDraftStore.addDraft(DrawDraft(id, name))
        val home = Robolectric.buildActivity(
            MainActivity::class.java,
            HomeNavigator.createHomeIntent(app, tabInfo = HomeNavigator.HomeTabInfo(HomeNavigator.HomeTab.MINE)),
        ).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("画一画") })
        Screen.click("画一画")
        Screen.idleUntil(1_000)
        val list = Robolectric.buildActivity(DrawDraftListActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows(name) })
        list.findViewById<RecyclerView>(R.id.recyclerView)!!.getChildAt(0).findViewById<View>(R.id.image)!!.performClick()
        val screen = Robolectric.buildActivity(DrawActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("图层 1") })
        return screen
    }

    private fun stroke(screen: DrawActivity) {
        val canvas = screen.findViewById<View>(R.id.drawCanvas)!!
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_UP to 80f).forEach { (action, at) ->
            canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0))
        }
    }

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
        val screen = openDraftFromMine("c1", "草稿一")
        Screen.click("颜色")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("基础色板") })
        // The basic palette's eleventh colour; a preset tap picks it and closes the sheet.
        assertTrue(Screen.dump(), Screen.idleUntil { sheetViews(screen, R.id.color_preset_color).size > 10 })
        sheetViews(screen, R.id.color_preset_color)[10].performClick()
        assertTrue(Screen.dump(), Screen.idleUntil { sheet(screen) == null })

        stroke(screen)
        waitFor(listOf(0xffe51717.toInt())) { strokeColors("c1") }
    }

    @Test
    fun aPaletteColourIsTakenOnDoneAndCancelKeepsIt() {
        val screen = openDraftFromMine("c2", "草稿二")
        // The sheet opens on the brush colour, black.
        val hex = openPalette(screen)
        assertEquals("# 000000", hex.text.toString())
        type(hex, "3366CC")
        Screen.click("完成")
        assertTrue(Screen.dump(), Screen.idleUntil { sheet(screen) == null })
        stroke(screen)
        waitFor(listOf(0xff3366cc.toInt())) { strokeColors("c2") }

        // Opened again on the picked colour; a colour typed and the sheet cancelled (back) leaves the brush as it was.
        val again = openPalette(screen)
        assertEquals("# 3366CC", again.text.toString())
        type(again, "FF0000")
        sheet(screen)!!.requireDialog().onBackPressed()
        assertTrue(Screen.dump(), Screen.idleUntil { sheet(screen) == null })
        stroke(screen)
        waitFor(listOf(0xff3366cc.toInt(), 0xff3366cc.toInt())) { strokeColors("c2") }
    }

    @Test
    fun anInvalidHexIsRefused() {
        val screen = openDraftFromMine("c3", "草稿三")
        val hex = openPalette(screen)
        type(hex, "GG00ZZ")
        // Leaving the field shows the picker's colour again: the entry was not taken.
        hex.clearFocus()
        assertEquals("# 000000", hex.text.toString())
        Screen.click("完成")
        assertTrue(Screen.dump(), Screen.idleUntil { sheet(screen) == null })
        stroke(screen)
        waitFor(listOf(Color.BLACK)) { strokeColors("c3") }
    }
}
