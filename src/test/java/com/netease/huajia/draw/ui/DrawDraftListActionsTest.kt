package com.netease.huajia.draw.ui

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.nav.ActivityNavigator
import app.nav.HomeNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.DrawLauncher
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.draw_base.model.DrawDraft
import com.netease.huajia.home.ui.MainActivity
import com.netease.huajia.testing.Screen
import draft.PaintDraft
import draft2.DraftStorage
import draw.DrawDraftStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.MineRoutes

/** The paint drafts list's own actions, from MINE's painting entry: rename a draft, start one of a chosen size. */
@RunWith(RobolectricTestRunner::class)
class DrawDraftListActionsTest {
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

    private fun openFromMine(): DrawDraftListActivity {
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

    @Test
    fun renamingFromTheMenuShowsTheNewName() {
        DrawDraftStore.addDraft(DrawDraft("d1", "草稿一"))
        checkNotNull(DraftStorage(app, "d1").draftDir).mkdirs()
        openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("草稿一") })

        Screen.click("草稿一")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("重命名") })
        Screen.click("重命名")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("修改名称") })
        Screen.type("修改名称", "  晚霞  ")
        Screen.click("确定")

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("晚霞") && !Screen.shows("草稿一") })
        assertEquals("晚霞", DrawDraftStore.findDraftName("d1"))
    }

    @Test
    fun anEmptyNameIsRefused() {
        DrawDraftStore.addDraft(DrawDraft("d1", "草稿一"))
        openFromMine()
        Screen.click("草稿一")
        Screen.idleUntil { Screen.shows("重命名") }
        Screen.click("重命名")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("修改名称") })
        Screen.type("修改名称", " ")
        Screen.click("确定")
        Screen.idleUntil(500)

        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast())
        assertEquals("草稿一", DrawDraftStore.findDraftName("d1"))
    }

    @Test
    fun aNewDraftOfAChosenSizeOpensTheDrawScreenWithThatSize() {
        val list = openFromMine()
        Screen.click("新建画布")
        // The presets that fit the sheet: 屏幕, 9:16, 3:4.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("3:4") })
        Screen.click("3:4")
        Screen.idleUntil(100)
        Screen.click("确定")
        Screen.idleUntil(500)

        val started = checkNotNull(shadowOf(list).nextStartedActivity) { "the draw screen was not opened:\n${Screen.dump()}" }
        assertEquals(DrawActivity::class.java.name, started.component?.className)
        val width = app.resources.displayMetrics.widthPixels
        val size = DrawLauncher.NewDrawArgs(width, (width * 4f / 3f).toInt(), 300)
        assertEquals(size, ActivityNavigator.getArgs<DrawLauncher.DrawArgs>(started)?.newDrawArgs)

        // The draw screen paints a draft of that size, which leaving saves.
        Robolectric.buildActivity(DrawActivity::class.java, started).setup().pause().stop().destroy()
        assertTrue(Screen.dump(), Screen.idleUntil { DrawDraftStore.drafts.orEmpty().isNotEmpty() })
        val draft = PaintDraft(app, DrawDraftStore.drafts!!.single().id)
        assertTrue(Screen.idleUntil { draft.getPaintHeight() != null })
        assertEquals(size.width to size.height, draft.getPaintWidth() to draft.getPaintHeight())
    }

    @Test
    fun aCustomSizeBelowTheLimitIsRefused() {
        val list = openFromMine()
        Screen.click("新建画布")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("自定义") })
        Screen.click("自定义")
        Screen.idleUntil(100)
        Screen.type("宽度", "100")
        Screen.click("确定")
        Screen.idleUntil(500)

        // The view model's canvas check: each side between 200 px and the canvas limit.
        assertEquals("填写数值不在有效范围内", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(list).nextStartedActivity)
    }
}
