/*
 * Tests the note editor as ChatRouter.openEditNote starts it from a plain host activity.
 * openFromSettings captures the intent the router starts and builds EditNoteActivity from it. The
 * tests type and submit through Screen, then check the request the stub server received, its note
 * store, IMRepository's note cache and the activity's result. setUp signs in and tearDown signs
 * out; one test signs out before opening to get a save that leaves the editor open.
 */
package com.netease.huajia.im_chat_detail.ui.note

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import app.cache.IMRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.route.ChatRouter
import com.netease.huajia.testing.Screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import stubserver.StubStore
import stubserver.routes.ImRoutes

/** The chat note editor as the IM user settings' note row opens it (`ChatRouter.openEditNote`). */
@RunWith(RobolectricTestRunner::class)
class EditNoteActivityTest {
    /**
     * Every editor built, so tearDown can destroy each one.
     */
    private val opened = mutableListOf<ActivityController<EditNoteActivity>>()

    @Before
    fun setUp() {
        StubServer.start()
        // The session has no IM login info; these tests use only the note route on the stub
        // server.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        LoginManager.setSession(null)
    }

    /** The editor the settings' note row starts for contact `nim-3` whose note is [note]. */
    private fun openFromSettings(note: String): EditNoteActivity {
        // A bare Activity serves as the caller the router starts the editor from.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The current note and the contact's accid nim-3.
        ChatRouter.openEditNote(host, ChatRouter.EditNoteArgs(note, "nim-3"))
        val intent = checkNotNull(shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity)
        assertEquals(EditNoteActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(EditNoteActivity::class.java, intent).setup().also { opened += it }.get()
    }

    @Test
    fun savedNoteIsKeptAndReturnedToTheChat() {
        val activity = openFromSettings("老客户")
        // The title and the current note already filled in.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("编辑备注") && Screen.shows("老客户") })

        // Replaces the current text in the field found by 老客户.
        Screen.type("老客户", "常合作的画师")
        Screen.click("提交")
        // A successful save finishes the editor.
        assertTrue(Screen.idleUntil { activity.isFinishing })
        val sent = StubServer.awaitRequest("/napp/chat/note")
        // The request body carries the accid and the new note.
        assertEquals("nim-3", sent.json["accid"])
        assertEquals("常合作的画师", sent.json["note"])
        // The server store keeps the note under accid nim-3, and the shared cache holds the same
        // text.
        assertEquals("常合作的画师", StubServer.store.find(ImRoutes.NOTES, "nim-3", "accid")?.get("note"))
        assertEquals("常合作的画师", IMRepository.chatNoteCache.cachesFlow.value["nim-3"]?.data?.note)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result extra _result carries the saved note and the accid back to the caller.
        assertEquals(
            ChatRouter.EditNoteResult("常合作的画师", "nim-3"),
            shadowOf(activity).resultIntent.getParcelableExtra<ChatRouter.EditNoteResult>("_result"),
        )
    }

    @Test
    fun noteOverFifteenCharactersIsRefusedAndTheOldTextKept() {
        openFromSettings("老客户")
        assertTrue(Screen.idleUntil { Screen.shows("老客户") })

        // The refusal's message goes to the scaffold's snackbar, which the app's AppScaffold draws no host for.
        Screen.type("老客户", "一二三四五六七八九十一二三四五六")
        // A fixed 500 ms wait, since a refused edit leaves no change to wait for.
        Screen.idleUntil(500)
        // The typed text has 16 characters, one over the limit: the old note stays and none of the
        // new text shows.
        assertTrue(Screen.dump(), Screen.shows("老客户") && !Screen.shows("一二三四五六七八九十"))
    }

    @Test
    fun refusedSaveKeepsTheEditorOpen() {
        // Signed out before opening: the request still goes out, but no note for nim-3 is stored,
        // as the last assertion checks.
        LoginManager.setSession(null)
        val activity = openFromSettings("")
        // With an empty note the field shows its hint, which Screen.type then targets.
        assertTrue(Screen.idleUntil { Screen.shows("请填写备注内容") })

        Screen.type("请填写备注内容", "老客户")
        Screen.click("提交")
        assertEquals("老客户", StubServer.awaitRequest("/napp/chat/note").json["note"])
        // A fixed one-second wait before checking that the editor stayed open with the typed text.
        Screen.idleUntil(1_000)
        assertFalse(activity.isFinishing)
        assertTrue(Screen.shows("老客户"))
        assertTrue(StubServer.store.table(ImRoutes.NOTES).none { StubStore.text(it["accid"]) == "nim-3" })
    }
}
