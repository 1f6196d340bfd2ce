package com.netease.huajia.draw.ui

import android.app.Application
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.nav.HomeNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.R
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.draw.proto.model.BrushModel.BrushMode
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

/** The draw screen's brush picker (画笔/橡皮): the brush chosen there draws the next stroke. */
@RunWith(RobolectricTestRunner::class)
class DrawBrushPickerTest {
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

    private fun <T> waitFor(expected: T, read: () -> T) {
        val end = System.currentTimeMillis() + 5_000
        while (read() != expected && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(expected, read())
    }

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

    private fun stroke(screen: DrawActivity) {
        val canvas = screen.findViewById<View>(R.id.drawCanvas)!!
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_UP to 80f).forEach { (action, at) ->
            canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0))
        }
    }

    /** The draft's record of the brush its last stroke was drawn with: texture, size, alpha, mode. */
    private fun lastBrush(id: String) =
        PaintDraft(app, id).getBrushData()?.brushList?.lastOrNull()?.let { listOf(it.texture, it.size, it.alpha, it.brushMode) }

    @Test
    fun aChosenBrushDrawsTheNextStroke() {
        val screen = openDraftFromMine("b1", "草稿一")

        chooseBrush("画笔", "马克笔")
        stroke(screen)

        waitFor(listOf<Any>("textures/draw__paint_marker_128.png", 30f, 1f, BrushMode.DRAW)) { lastBrush("b1") }
    }

    @Test
    fun theEraserListsBrushesThatErase() {
        val screen = openDraftFromMine("b2", "草稿二")

        chooseBrush("橡皮", "钢笔")
        stroke(screen)

        waitFor(listOf<Any>("textures/draw__paint_normal_128.png", 30f, 1f, BrushMode.ERASE)) { lastBrush("b2") }
    }

    @Test
    fun theSettingsPageSetsTheSizeAndDropsOneOutOfRange() {
        val screen = openDraftFromMine("b3", "草稿三")

        chooseBrush("画笔", "铅笔") { page ->
            val size = page.findViewById<EditText>(R.id.input_a)!!
            val bar = page.findViewById<BrushParamSeekBar>(R.id.opacity_seek_bar)!!
            size.setText("150")
            assertEquals(30f, bar.progress)
            size.setText("60")
            assertEquals(60f, bar.progress)
        }
        stroke(screen)

        waitFor(listOf<Any>("textures/draw__paint_pencil_128.png", 60f, 1f, BrushMode.DRAW)) { lastBrush("b3") }
    }
}
