/*
 * Robolectric tests drive the feed editor into the character card picker and back, with StubServer
 * as the backend and LoginManager's session as the signed-in user. setUp seeds an account, a
 * profile, a theme and five cards, then signs in. openPickerFromEditor launches the editor, taps
 * the option and builds the picker from the intent the editor started for a result. It returns
 * that intent so a test can hand the picker's result back through receiveResult and then read the
 * publish request the stub server recorded. tearDown undoes all of this: it destroys every tracked
 * controller, drains the app's queue of started activities, closes Screen and clears the session.
 */
package com.netease.huajia.character_card.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.feed_editor.ui.FeedEditorActivity
import com.netease.huajia.route.FeedEditorRouter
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.CharacterCardRoutes
import stubserver.routes.CommunityRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.ProfileRoutes

/** The feed editor's 关联角色设定 opens the card picker; the picked cards come back to the post and are sent with it. */
@RunWith(RobolectricTestRunner::class)
class CharacterCardPickerActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Every controller open() builds is kept here so tearDown can pause, stop and destroy it,
     * newest first.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")))
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        StubServer.store.insert(CommunityRoutes.THEMES, mapOf("id" to "g1", "name" to "练笔小组"))
        // forEachIndexed gives sort values 1 to 4 in list order, so c1 (星野) is first and c4 (晴海)
        // last, all owned by uid 7.
        listOf("c1" to "星野", "c2" to "白鸟", "c3" to "月见", "c4" to "晴海").forEachIndexed { i, (id, title) -> card(id, "7", title, i + 1) }
        // c9 belongs to uid 10, not the signed-in user; the first test checks it never shows.
        card("c9", "10", "路人角色", 1)
        // The session's sid and uid match the account and profile rows above, and it is set only
        // after the store holds them.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        // Reversed so the picker, opened after the editor, is torn down before it.
        opened.reversed().forEach { it.pause().stop().destroy() }
        // Launches for a result are also kept app-wide: left there, a later test would take them as its own.
        while (shadowOf(app).nextStartedActivity != null) continue
        Screen.closeShown()
        LoginManager.setSession(null)
    }

    private fun card(id: String, uid: String, title: String, sort: Int) = StubServer.store.insert(
        CharacterCardRoutes.CARDS,
        mapOf(
            "id" to id, "uid" to uid, "sort" to sort, "title" to title,
            "main_image" to mapOf("file_url" to "https://img.example/$id.png", "file_width" to 600, "file_height" to 800),
        ),
    )

    /**
     * The controller is added to opened inside also, before setup() runs create, start and resume,
     * so tearDown still reaches it if setup throws.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().get()

    /** The editor as home's add menu starts it (its contract, publish args), then its 关联角色设定 and the picker that starts for a result. */
    private fun openPickerFromEditor(): Triple<FeedEditorActivity, CharacterCardPickerActivity, Intent> {
        // The anonymous subclass exists only to call createIntent with default EditorPublishArgs,
        // giving the same intent the router builds.
        val editor = open(FeedEditorActivity::class.java, object : FeedEditorRouter.EditorActivityRouteBase() {}.createIntent(app, FeedEditorRouter.EditorPublishArgs()))
        // Tapping before the editor has loaded could miss the option, so the test waits for the
        // theme seeded in setUp to show.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("练笔小组") })
        Screen.click("关联角色设定")
        // nextStartedActivityForResult pops the launch together with its request code; its intent
        // later serves as the key for receiveResult.
        val started = checkNotNull(shadowOf(editor).nextStartedActivityForResult) { "the option opened nothing" }
        assertEquals(CharacterCardPickerActivity::class.java.name, started.intent.component!!.className)
        val picker = open(CharacterCardPickerActivity::class.java, started.intent)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("星野") && Screen.shows("白鸟") })
        return Triple(editor, picker, started.intent)
    }

    @Test
    fun pickedCardsReturnToTheEditorAndAreSentWithThePost() {
        val (editor, picker, request) = openPickerFromEditor()
        // Only the signed-in user's cards are offered, asked for in the community post's scene.
        assertFalse(Screen.shows("路人角色"))
        assertEquals("6", StubServer.awaitRequest("/napp/account/character_setting/list").param("scene"))

        Screen.click("星野")
        Screen.click("月见")
        Screen.clickLast("确定")
        assertTrue(Screen.idleUntil { picker.isFinishing })
        val result = shadowOf(picker)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The editor receives the picker's code and intent under the original request, as the
        // framework would deliver them.
        shadowOf(editor).receiveResult(request, result.resultCode, result.resultIntent)

        Screen.type("分享你的新鲜事", "两位角色的新图")
        Screen.clickLast("发布")
        val sent = StubServer.awaitRequest("/napp/community/post/publish")
        // Taps were on c1 then c3; toString covers ids coming back from JSON as non-String values.
        assertEquals(listOf("c1", "c3"), (sent.json["linked_setting_ids"] as List<*>).map { it.toString() })
    }

    @Test
    fun aFourthCardIsRefusedAndClosingThePickerLinksNothing() {
        val (_, picker, _) = openPickerFromEditor()
        assertTrue(Screen.idleUntil { Screen.shows("晴海") })
        // A frame after each tap, as between a user's taps.
        listOf("星野", "白鸟", "月见").forEach { Screen.click(it); Screen.idleUntil(100) }
        Screen.click("晴海")
        assertEquals("最多选择3个角色卡", ShadowToast.getTextOfLatestToast())
        // The list of texts must hold an exact "3" after the refused tap.
        assertTrue(Screen.dump(), Screen.texts().contains("3"))

        // Closed without 确定: no result goes back.
        picker.onBackPressedDispatcher.onBackPressed()
        assertTrue(Screen.idleUntil { picker.isFinishing })
        // The picker never set a result, so the default RESULT_CANCELED is what the editor would
        // get.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).resultCode)
    }
}
