package com.netease.huajia.draw.ui

import android.app.Application
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.nav.HomeNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.DrawLauncher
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
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import stubserver.routes.MineRoutes

/** The draw screen as the draft list opens it: a stroke, layers added and hidden with undo and redo, and leaving saves. */
@RunWith(RobolectricTestRunner::class)
class DrawActivityTest {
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

    private fun hidden(id: String) = PaintDraft(app, id).getLayerInfoList().map { it.hide }

    private fun openListFromMine(): DrawDraftListActivity {
        val home = Robolectric.buildActivity(
            MainActivity::class.java,
            HomeNavigator.createHomeIntent(app, tabInfo = HomeNavigator.HomeTabInfo(HomeNavigator.HomeTab.MINE)),
        ).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("画一画") })
        Screen.click("画一画")
        Screen.idleUntil(1_000)
        val started = checkNotNull(shadowOf(home).nextStartedActivity) { "the draft list was not opened" }
        return Robolectric.buildActivity(DrawDraftListActivity::class.java, started).setup().get()
    }

    private fun drawScreenStartedBy(list: DrawDraftListActivity): ActivityController<DrawActivity> {
        val started = checkNotNull(shadowOf(list).nextStartedActivity) { "the draw screen was not opened" }
        assertEquals(DrawActivity::class.java.name, started.component?.className)
        return Robolectric.buildActivity(DrawActivity::class.java, started).setup()
    }

    private fun stroke(screen: DrawActivity) {
        val canvas = screen.findViewById<View>(R.id.drawCanvas)!!
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_UP to 80f).forEach { (action, at) ->
            canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0))
        }
    }

    @Test
    fun aListedDraftTakesAStrokeAndLayersAddedAndHiddenWithUndoAndRedo() {
        PaintDraft(app, "d1").apply { setSize(300, 200); saveAddLayer("base", 1, null, emptyList()) }
        waitFor(listOf("base")) { PaintDraft(app, "d1").getLayerInfoList().map { it.id } }
        DrawDraftStore.addDraft(DrawDraft("d1", "草稿一"))

        val list = openListFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("草稿一") })
        list.findViewById<RecyclerView>(R.id.recyclerView)!!.getChildAt(0).findViewById<View>(R.id.image)!!.performClick()
        val controller = drawScreenStartedBy(list)
        val screen = controller.get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("图层 1") })

        stroke(screen)
        waitFor("base") {
            PaintDraft(app, "d1").getPaintData()!!.paintMsgList.map { it.content }
                .lastOrNull { it.isPackedType<DrawBrushLine>() }?.unpack<DrawBrushLine>()?.layerId
        }

        Screen.click("添加图层")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("图层 2") })
        Screen.click("隐藏图层")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("图层 2（已隐藏）") })
        waitFor(listOf(false, true)) { hidden("d1") }

        Screen.click("撤销")
        waitFor(listOf(false, false)) { hidden("d1") }
        Screen.click("撤销")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("图层 2") })
        waitFor(listOf("base")) { PaintDraft(app, "d1").getLayerInfoList().map { it.id } }
        Screen.click("重做")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("图层 2") })
        waitFor(2) { PaintDraft(app, "d1").getLayerInfoList().size }

        controller.pause().stop().destroy()
        waitFor(true) { java.io.File(PaintDraft(app, "d1").getLayerFilePath("base")).exists() }
        assertEquals(listOf("d1"), DrawDraftStore.drafts?.map { it.id })
    }

    @Test
    fun aNewDraftIsListedWhenLeftAndAnUndoWithNothingDoneChangesNothing() {
        val list = openListFromMine()
        DrawLauncher.launchDraw(list, DrawLauncher.DrawArgs(newDrawArgs = DrawLauncher.NewDrawArgs(200, 100, 72)))
        val controller = drawScreenStartedBy(list)
        val screen = controller.get()
        assertEquals(1, screen.layers.size)

        // Nothing done yet: the draft's first layer is no undoable step, and nothing is recorded.
        Screen.click("撤销")
        assertEquals(1, screen.layers.size)
        stroke(screen)
        controller.pause().stop().destroy()

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("未命名画作") })
        val draftId = DrawDraftStore.drafts!!.single().id
        val draft = PaintDraft(app, draftId)
        // The first layer's add and the stroke; no undo.
        waitFor(2) { draft.getPaintData()?.paintMsgCount }
        assertEquals(200, draft.getPaintWidth())
        assertEquals(72, draft.getDpi())
    }
}
