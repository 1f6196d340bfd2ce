/*
 * Tests IntroEditingActivity reached the way a user reaches it. A CoreActivity host opens the
 * profile link, ModifyInfoActivity is built from the recorded intent, and its intro row's intent
 * builds the editor. profile and editorIntent stay in fields so a test can pass the editor's
 * result back with receiveResult. setUp seeds user 7 with an intro in the StubServer and signs in
 * with the matching sid. The tests cover saving, backing out of an unsaved edit through a prompt,
 * and backing out with nothing changed, which needs no prompt.
 */
package com.netease.huajia.user_detail.ui

import android.app.Activity
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.api.DeepLinkNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import coreui.CoreActivity
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.ProfileRoutes

/** Editing one's intro, opened from the profile editor's intro row (the link `profile`), against the stand-in's user. */
@RunWith(RobolectricTestRunner::class)
class IntroEditingActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // The seeded intro "爱画猫的画师" is both the text the profile shows and the text the editor's
        // field is found by.
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to "", "intro" to "爱画猫的画师"))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * Both lateinit fields are assigned before use, by openEditor or by the third test's own
     * steps.
     */
    private lateinit var profile: Activity
    private lateinit var editorIntent: android.content.Intent

    /** The profile editor through the app's router, its intro row, then the editor it starts. */
    private fun openEditor(): Activity {
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().get()
        DeepLinkNavigator.openScheme(host, "huajia://profile")
        profile = Robolectric.buildActivity(ModifyInfoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("爱画猫的画师") })
        Screen.click("简介")
        editorIntent = checkNotNull(shadowOf(profile).nextStartedActivity) { "the intro row started nothing" }
        assertEquals(IntroEditingActivity::class.java.name, editorIntent.component!!.className)
        val editor = Robolectric.buildActivity(IntroEditingActivity::class.java, editorIntent).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("主页简介") && Screen.shows("爱画猫的画师") })
        return editor
    }

    @Test
    fun aSavedIntroIsKeptAndShowsOnTheProfile() {
        val editor = openEditor()
        // The field is addressed by the text it currently shows, the loaded intro, and replaced
        // with the new one.
        Screen.type("爱画猫的画师", "爱画猫也爱画狗")
        Screen.click("保存")
        assertTrue(Screen.dump(), Screen.idleUntil { editor.isFinishing })
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // The row for id 7 in the store must hold the new intro, so the save reached the
        // StubServer.
        assertEquals("爱画猫也爱画狗", StubServer.store.find(ProfileRoutes.USERS, "7")!!["intro"])
        // The profile is expected to show the new intro only after the editor's result is fed back
        // here.
        shadowOf(profile).receiveResult(editorIntent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("爱画猫也爱画狗") })
    }

    @Test
    fun leavingWithAnUnsavedChangeAsksFirstAndSavesNothing() {
        val editor = openEditor()
        Screen.type("爱画猫的画师", "改了一半")
        // onBackPressed is called directly to act as the system back.
        editor.onBackPressed()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("退出编辑？") })
        assertFalse(editor.isFinishing)
        Screen.click("退出")
        assertTrue(Screen.idleUntil { editor.isFinishing })
        // Choosing exit must leave the stored intro as seeded.
        assertEquals("爱画猫的画师", StubServer.store.find(ProfileRoutes.USERS, "7")!!["intro"])
    }

    @Test
    fun leavingWithoutAnIntroAndUnchangedTabsClosesWithoutAsking() {
        // Two labels are seeded so the user's preferred label "1" and refused label "2" can show
        // by name.
        listOf("1" to "猫", "2" to "恐怖").forEach { (id, name) -> StubServer.store.insert(ProfileRoutes.INTRO_LABELS, mapOf("id" to id, "name" to name)) }
        // The setUp user is replaced with one that has no intro but has labels and online times.
        StubServer.store.delete(ProfileRoutes.USERS, "7")
        StubServer.store.insert(ProfileRoutes.USERS, mapOf(
            "id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to "", "prefer_labels" to listOf("1"), "refuse_labels" to listOf("2"),
            "online_times" to listOf(mapOf("from_time" to mapOf("hour" to 9, "min" to 0), "to_time" to mapOf("hour" to 18, "min" to 0), "days" to listOf(1, 2))),
        ))
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().get()
        DeepLinkNavigator.openScheme(host, "huajia://profile")
        // Unlike openEditor, this waits for the name, since this user has no intro to show.
        profile = Robolectric.buildActivity(ModifyInfoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师七") })
        Screen.click("简介")
        editorIntent = checkNotNull(shadowOf(profile).nextStartedActivity) { "the intro row started nothing" }
        val editor = Robolectric.buildActivity(IntroEditingActivity::class.java, editorIntent).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("主页简介") && Screen.shows("猫") && Screen.shows("恐怖") && Screen.shows("周一、周二 09:00-18:00") })
        // With nothing edited, back must close the editor without showing the prompt.
        editor.onBackPressed()
        assertTrue(Screen.dump(), Screen.idleUntil { editor.isFinishing })
        assertFalse(Screen.dump(), Screen.shows("退出编辑？"))
    }
}
