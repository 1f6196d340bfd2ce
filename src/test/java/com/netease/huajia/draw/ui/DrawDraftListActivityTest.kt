package com.netease.huajia.draw.ui

import com.netease.huajia.draw_base.model.DrawDraft
import com.netease.huajia.home.ui.MainActivity
import com.netease.huajia.testing.Screen
import draft2.DraftStorage
import draw.DrawDraftStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The paint drafts as MINE's painting entry opens them: what DrawDraftStore holds, and deleting one. */
@RunWith(RobolectricTestRunner::class)
class DrawDraftListActivityTest {
    private val flow = DrawTestFlow()
    private val app get() = flow.app

    @Before
    fun setUp() = flow.setUp()

    @After
    fun tearDown() = flow.tearDown()

    /** A draft as the draw screen leaves it: its entry in the store and its files under DraftStorage. */
    private fun saveDraft(id: String, name: String) {
        DrawDraftStore.addDraft(DrawDraft(id, name))
        checkNotNull(DraftStorage(app, id).draftDir).apply { mkdirs() }.resolve("paint.dat").writeText(id)
    }

    private fun openFromMine(): DrawDraftListActivity {
        val started = checkNotNull(flow.mineDrawEntry()) { "the draft list was not opened" }
        assertEquals(DrawDraftListActivity::class.java.name, started.component?.className)
        return Robolectric.buildActivity(DrawDraftListActivity::class.java, started).setup().get()
    }

    @Test
    fun minesPaintingEntryListsTheDraftsAndDeletesOne() {
        saveDraft("d1", "草稿一")
        saveDraft("d2", "草稿二")

        openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("草稿一") && Screen.shows("草稿二") })
        assertTrue(StubServer.requests.any { it.path == "/napp/account/home_my" })

        // A draft's name opens its menu, as its more button does.
        Screen.click("草稿一")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("删除") })
        Screen.click("删除")

        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("草稿一") })
        assertTrue(Screen.shows("草稿二"))
        // MainActivity's painting count reads the same store.
        assertEquals(listOf("d2"), DrawDraftStore.drafts?.map { it.id })
        assertFalse(DraftStorage(app, "d1").draftDir!!.exists())
        assertTrue(DraftStorage(app, "d2").paintFile!!.exists())
    }

    @Test
    fun deletingKeepsTheOtherDraftsAndAnUnknownIdChangesNothing() {
        val seen = mutableListOf<List<String>>()
        saveDraft("a", "甲")
        saveDraft("b", "乙")
        DrawDraftStore.setDraftsCallback { drafts -> seen += drafts.map { it.id } }

        DrawDraftStore.removeDraft("missing")
        DrawDraftStore.removeDraft("a")

        DrawDraftStore.setDraftsCallback(null)
        // Newest first; the unknown id leaves the list as it was, and the callback still reports it.
        assertEquals(listOf(listOf("b", "a"), listOf("b")), seen)
        assertFalse(DrawDraftStore.hasDraft("a"))
        assertEquals("乙", DrawDraftStore.findDraftName("b"))
    }

    @Test
    fun noStoredDraftsShowsAnEmptyList() {
        openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("草稿箱") })
        assertFalse(Screen.shows("删除"))
        assertEquals(emptyList<DrawDraft>(), DrawDraftStore.drafts.orEmpty())
    }
}
