package com.netease.huajia.draw.ui

import android.app.Application
import android.content.Intent
import android.view.MotionEvent
import android.view.View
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import stubserver.routes.MineRoutes

/**
 * What the draw screen's tests share: the stand-in with the signed-in painter 画师八 (sid-8) and no stored drafts,
 * MINE's 画一画 to the draft list, and a draft opened from the list's cover on the draw screen.
 */
class DrawTestFlow {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** The stand-in started with account sid-8, its session signed in, the config fetched and the stored drafts removed. */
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

    /** The painter signed out. */
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /** The draft's writes run one at a time on its own thread: waits until [read] gives [expected]. */
    fun <T> waitFor(expected: T, read: () -> T) {
        val end = System.currentTimeMillis() + 5_000
        while (read() != expected && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(expected, read())
    }

    /** MainActivity on the MINE tab and its 画一画: what it started (the draft list's intent), if anything. */
    fun mineDrawEntry(): Intent? {
        val home = Robolectric.buildActivity(
            MainActivity::class.java,
            HomeNavigator.createHomeIntent(app, tabInfo = HomeNavigator.HomeTabInfo(HomeNavigator.HomeTab.MINE)),
        ).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("画一画") })
        Screen.click("画一画")
        Screen.idleUntil(1_000)
        return shadowOf(home).nextStartedActivity
    }

    /** MINE's 画一画 → the draft list, which must have been started. */
    fun openListFromMine(): DrawDraftListActivity {
        val started = checkNotNull(mineDrawEntry()) { "the draft list was not opened" }
        return Robolectric.buildActivity(DrawDraftListActivity::class.java, started).setup().get()
    }

    /** The draw screen [list] started, which must be a DrawActivity. */
    fun drawScreenStartedBy(list: DrawDraftListActivity): ActivityController<DrawActivity> {
        val started = checkNotNull(shadowOf(list).nextStartedActivity) { "the draw screen was not opened" }
        assertEquals(DrawActivity::class.java.name, started.component?.className)
        return Robolectric.buildActivity(DrawActivity::class.java, started).setup()
    }

    /** A [width]x[height] draft [id] called [name] with the layers [layerIds] (each over the one before), in the store. */
    fun addDraft(id: String, name: String, layerIds: List<String> = listOf("base"), width: Int = 300, height: Int = 200) {
        PaintDraft(app, id).apply {
            setSize(width, height)
            layerIds.forEachIndexed { i, layerId -> saveAddLayer(layerId, i + 1, layerIds.getOrNull(i - 1), emptyList()) }
        }
        waitFor(layerIds) { PaintDraft(app, id).getLayerInfoList().map { it.id } }
        DrawDraftStore.addDraft(DrawDraft(id, name))
    }

    /** Once [list] shows the draft [name], its first row's cover tapped. */
    fun clickCover(list: DrawDraftListActivity, name: String) {
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows(name) })
        list.findViewById<RecyclerView>(R.id.recyclerView)!!.getChildAt(0).findViewById<View>(R.id.image)!!.performClick()
    }

    /** MINE's 画一画 → the draft list → the listed draft's cover → the draw screen, with the draft's [layerIds]. */
    fun openDraftFromMine(
        id: String, name: String, layerIds: List<String> = listOf("base"), width: Int = 300, height: Int = 200,
    ): DrawActivity {
        addDraft(id, name, layerIds, width, height)
        val list = Robolectric.buildActivity(DrawDraftListActivity::class.java, mineDrawEntry()).setup().get()
        clickCover(list, name)
        val screen = Robolectric.buildActivity(DrawActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("图层 1") })
        return screen
    }

    /** A stroke across [screen]'s canvas: down, move, up. */
    fun stroke(screen: DrawActivity) {
        val canvas = screen.findViewById<View>(R.id.drawCanvas)!!
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_UP to 80f).forEach { (action, at) ->
            canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0))
        }
    }
}
