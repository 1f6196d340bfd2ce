/*
 * Covers the rename and new-canvas actions of the paint draft list. Drafts are seeded straight
 * into DrawDraftStore, and the list is opened through the MINE entry. Each test then taps through
 * the sheet or dialog by label. Results are checked in the store, in the latest toast, or in the
 * intent the list started, which Robolectric's shadow keeps for inspection. The last new-canvas
 * test goes on to build the draw screen from that intent, then checks the size of the draft that
 * leaving the screen saved.
 */
package com.netease.huajia.draw.ui

import app.nav.ActivityNavigator
import app.route.DrawLauncher
import com.netease.huajia.draw_base.model.DrawDraft
import com.netease.huajia.testing.Screen
import draft.PaintDraft
import draft2.DraftStorage
import draw.DrawDraftStore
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

/** The paint drafts list's own actions, from MINE's painting entry: rename a draft, start one of a chosen size. */
@RunWith(RobolectricTestRunner::class)
class DrawDraftListActionsTest {
    /**
     * Shared per-test setup; app is taken from it.
     */
    private val flow = DrawTestFlow()
    private val app get() = flow.app

    @Before
    fun setUp() = flow.setUp()

    @After
    fun tearDown() = flow.tearDown()

    @Test
    fun renamingFromTheMenuShowsTheNewName() {
        // The draft needs both a store entry and a directory under DraftStorage.
        DrawDraftStore.addDraft(DrawDraft("d1", "草稿一"))
        checkNotNull(DraftStorage(app, "d1").draftDir).mkdirs()
        flow.openListFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("草稿一") })

        Screen.click("草稿一")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("重命名") })
        Screen.click("重命名")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("修改名称") })
        // The padded name is expected back trimmed in the store.
        Screen.type("修改名称", "  晚霞  ")
        Screen.click("确定")

        // The list must show the new name and no longer show the old one.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("晚霞") && !Screen.shows("草稿一") })
        assertEquals("晚霞", DrawDraftStore.findDraftName("d1"))
    }

    @Test
    fun aRenameSheetKeptOverARotationStillRenames() {
        DrawDraftStore.addDraft(DrawDraft("d1", "草稿一"))
        // Built directly from the MINE entry intent so that the controller is at hand to recreate
        // the activity.
        val list = Robolectric.buildActivity(DrawDraftListActivity::class.java, flow.mineDrawEntry()).setup()
        Screen.idleUntil { Screen.shows("草稿一") }
        Screen.click("草稿一")
        Screen.idleUntil { Screen.shows("重命名") }
        Screen.click("重命名")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("修改名称") })
        // recreate destroys and rebuilds the activity; the rename dialog must still be showing
        // afterwards and still act on d1.
        list.recreate() // a rotation
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("修改名称") })
        Screen.type("修改名称", "晚霞")
        Screen.click("确定")

        // A longer two-second wait allows for the rename to land after the rebuild.
        assertTrue(Screen.dump(), Screen.idleUntil(2_000) { DrawDraftStore.findDraftName("d1") == "晚霞" })
    }

    @Test
    fun anEmptyNameIsRefused() {
        DrawDraftStore.addDraft(DrawDraft("d1", "草稿一"))
        flow.openListFromMine()
        Screen.click("草稿一")
        Screen.idleUntil { Screen.shows("重命名") }
        Screen.click("重命名")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("修改名称") })
        // A single space trims to nothing, so the name counts as empty.
        Screen.type("修改名称", " ")
        Screen.click("确定")
        // A fixed idle gives the toast time to post before it is read.
        Screen.idleUntil(500)

        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast())
        // The refused name leaves the stored name unchanged.
        assertEquals("草稿一", DrawDraftStore.findDraftName("d1"))
    }

    @Test
    fun aNewDraftOfAChosenSizeOpensTheDrawScreenWithThatSize() {
        val list = flow.openListFromMine()
        Screen.click("新建画布")
        // The presets that fit the sheet: 屏幕, 9:16, 3:4.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("3:4") })
        Screen.click("3:4")
        Screen.idleUntil(100)
        Screen.click("确定")
        Screen.idleUntil(500)

        // nextStartedActivity takes the intent the list started; null means nothing was launched.
        val started = checkNotNull(shadowOf(list).nextStartedActivity) { "the draw screen was not opened:\n${Screen.dump()}" }
        assertEquals(DrawActivity::class.java.name, started.component?.className)
        // Expected size: the screen width, a 3:4 height truncated to an int, and 300 dpi; a 320 px
        // wide display gives 320 × 4 / 3 = 426.67, stored as 426.
        val width = app.resources.displayMetrics.widthPixels
        val size = DrawLauncher.NewDrawArgs(width, (width * 4f / 3f).toInt(), 300)
        assertEquals(size, ActivityNavigator.getArgs<DrawLauncher.DrawArgs>(started)?.newDrawArgs)

        // The draw screen paints a draft of that size, which leaving saves.
        Robolectric.buildActivity(DrawActivity::class.java, started).setup().pause().stop().destroy()
        assertTrue(Screen.dump(), Screen.idleUntil { DrawDraftStore.drafts.orEmpty().isNotEmpty() })
        val draft = PaintDraft(app, DrawDraftStore.drafts!!.single().id)
        // The height is polled for because it is written after the screen is destroyed.
        assertTrue(Screen.idleUntil { draft.getPaintHeight() != null })
        assertEquals(size.width to size.height, draft.getPaintWidth() to draft.getPaintHeight())
    }

    @Test
    fun aCustomSizeBelowTheLimitIsRefused() {
        val list = flow.openListFromMine()
        Screen.click("新建画布")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("自定义") })
        Screen.click("自定义")
        Screen.idleUntil(100)
        Screen.type("宽度", "100")
        Screen.click("确定")
        Screen.idleUntil(500)

        // The view model's canvas check: each side between 200 px and the canvas limit.
        assertEquals("填写数值不在有效范围内", ShadowToast.getTextOfLatestToast())
        // No activity was started for the refused size.
        assertNull(shadowOf(list).nextStartedActivity)
    }
}
