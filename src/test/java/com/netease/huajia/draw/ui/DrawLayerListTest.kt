package com.netease.huajia.draw.ui

import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.nav.HomeNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.R
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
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

/** The draw screen's layer list (图层列表): its rows are the draft's layers, its actions reach the screen and the draft. */
@RunWith(RobolectricTestRunner::class)
class DrawLayerListTest {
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

    private fun layerInfos(id: String) = PaintDraft(app, id).getLayerInfoList()

    /** MINE's 画一画 → the draft list → the listed draft's cover → the draw screen, with the draft's [layerIds]. */
    private fun openDraftFromMine(id: String, name: String, vararg layerIds: String): DrawActivity {
        PaintDraft(app, id).apply {
            setSize(300, 200)
            layerIds.forEachIndexed { i, layerId -> saveAddLayer(layerId, i + 1, layerIds.getOrNull(i - 1), emptyList()) }
        }
        waitFor(layerIds.toList()) { layerInfos(id).map { it.id } }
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

    /** 图层列表 on the draw screen, then the list's rows, top first. */
    private fun openLayerList(screen: DrawActivity): RecyclerView {
        Screen.click("图层列表")
        Screen.idleUntil(500)
        return screen.findViewById<View>(R.id.fragmentContainer)!!.findViewById<RecyclerView>(R.id.layerList)!!
    }

    private fun rowTexts(rows: RecyclerView) = (0 until rows.childCount).map { rows.getChildAt(it) }
        .map { (it.findViewById<TextView>(R.id.name) ?: it.findViewById<TextView>(R.id.title))!!.text.toString() }

    @Test
    fun theListShowsTheDraftsLayersTopFirstOverTheBackground() {
        val screen = openDraftFromMine("l1", "草稿一", "base", "top")
        val rows = openLayerList(screen)
        assertTrue(Screen.dump(), Screen.idleUntil { rows.childCount == 3 })
        assertEquals(listOf("图层 2", "图层 1", "背景"), rowTexts(rows))
    }

    @Test
    fun anAddAndAHideFromTheListReachTheDraftAndTheScreen() {
        val screen = openDraftFromMine("l2", "草稿二", "base")
        val rows = openLayerList(screen)

        // The list's add button (新建图层, an icon).
        screen.findViewById<View>(R.id.fragmentContainer)!!.findViewById<View>(R.id.addLayer)!!.performClick()
        waitFor(2) { layerInfos("l2").size }
        assertTrue(Screen.dump(), Screen.idleUntil { rowTexts(rows) == listOf("图层 2", "图层 1", "背景") })
        assertEquals("图层 2", screen.currentLayer!!.displayName)

        rows.getChildAt(0).findViewById<View>(R.id.showStatus)!!.performClick()
        waitFor(listOf(false, true)) { layerInfos("l2").map { it.hide } }
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("图层 2（已隐藏）") })
    }

    @Test
    fun aBlankRenameIsRefusedANamedOneIsRecorded() {
        val screen = openDraftFromMine("l3", "草稿三", "base")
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
            editor.clearFocus()
            Screen.idleUntil(500)
        }

        rename(" ")
        Thread.sleep(200)
        assertEquals(listOf(""), layerInfos("l3").map { it.name })
        assertEquals(listOf("图层 1", "背景"), rowTexts(rows))

        rename("线稿")
        waitFor(listOf("线稿")) { layerInfos("l3").map { it.name } }
        assertTrue(Screen.dump(), Screen.idleUntil { rowTexts(rows) == listOf("线稿", "背景") })
    }
}
