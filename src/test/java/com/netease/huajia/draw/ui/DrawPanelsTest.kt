package com.netease.huajia.draw.ui

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.nav.HomeNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.R
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.draw.proto.model.LayerActionModel.LayerBlendMode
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

/** The draw screen's layer panel pages: the blend mode page (混合模式) sets the current layer's blend mode. */
@RunWith(RobolectricTestRunner::class)
class DrawPanelsTest {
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

    private fun blendModes(id: String) = PaintDraft(app, id).getLayerInfoList().map { it.blendMode }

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

    /** The labels of the blend mode page's rows whose selected mark shows. */
    private fun markedModes(screen: DrawActivity): List<String> {
        val rows = screen.findViewById<View>(R.id.fragmentContainer)!!.findViewById<RecyclerView>(R.id.recyclerView)!!
        return (0 until rows.childCount).map { rows.getChildAt(it) }
            .filter { it.findViewById<View>(R.id.selectIcon)!!.visibility == View.VISIBLE }
            .map { it.findViewById<TextView>(R.id.label)!!.text.toString() }
    }

    @Test
    fun aPickedBlendModeIsTheCurrentLayersAndThePageCloses() {
        openDraftFromMine("d1", "草稿一")

        Screen.click("混合模式")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("正片叠底") })
        Screen.click("滤色")

        waitFor(listOf(LayerBlendMode.SCREEN)) { blendModes("d1") }
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("正片叠底") })
    }

    @Test
    fun thePageMarksTheLayersModeBackKeepsItAndUndoTakesThePickBack() {
        val screen = openDraftFromMine("d2", "草稿二")
        Screen.click("混合模式")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("叠加") })
        // The four modes of the layer model, UNRECOGNIZED left out; a new layer's is NORMAL.
        assertEquals(listOf("正常"), markedModes(screen))
        Screen.click("叠加")
        waitFor(listOf(LayerBlendMode.OVERLY)) { blendModes("d2") }

        Screen.click("混合模式")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("正片叠底") })
        assertEquals(listOf("叠加"), markedModes(screen))
        screen.findViewById<View>(R.id.fragmentContainer)!!.findViewById<View>(R.id.back)!!.performClick()
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("正片叠底") })
        assertEquals(LayerBlendMode.OVERLY, screen.currentLayer!!.blendMode)

        Screen.click("撤销")
        waitFor(listOf(LayerBlendMode.NORMAL)) { blendModes("d2") }
    }
}
