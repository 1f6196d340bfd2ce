/*
 * Drives ProfileLinkEditingActivity through intents built by the contract below, against user "7"
 * seeded in StubServer with an old link. Each test that saves signs in, reads the current link
 * back through UserDetailApi, opens the editor with it, then types and submits through Screen.
 * Results are checked in three places: the latest toast, the result the contract parses from the
 * finished editor, and StubServer's store or a fresh detail read. setUp seeds the store before
 * every test, and tearDown clears the session so the next test starts signed out.
 */
package com.netease.huajia.user_detail.ui

import androidx.test.core.app.ApplicationProvider
import app.network.OkResponse
import app.nav.StringResult
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.testing.Screen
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
import userapi.UserDetailApi

/**
 * Editing one's profile link, started through the contract the profile editor registers for it
 * (`UserDetailRouter.ProfileLinkEditingActivity`; the editor's link row is always hidden, so no tap opens it),
 * against the stand-in's user.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileLinkEditingActivityTest {

    /**
     * An anonymous subclass lets the tests call createIntent and parseResult directly, the same
     * pair the profile editor's registered contract uses.
     */
    private val contract = object : UserDetailRouter.ProfileLinkEditingActivity() {}

    @Before
    fun setUp() {
        StubServer.start()
        // The row's sid matches the session signIn sets, so detailLink returns this
        // "old.example/me" while signed in.
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to "", "profile_link" to "old.example/me"))
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * Kept out of setUp so the refused-config test can open the editor signed out.
     */
    private fun signIn() = LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))

    /** The profile's link as the detail reads it back. */
    private fun detailLink(): String? = runBlocking { (UserDetailApi.getUserDetail() as OkResponse).data.user.profileLink }

    private fun open(link: String?): ProfileLinkEditingActivity {
        val intent = contract.createIntent(ApplicationProvider.getApplicationContext(), UserDetailRouter.ProfileLinkEditingArgs(link))
        // Checks the contract resolves to this activity before building it, so a contract pointing
        // elsewhere fails here rather than in a later screen check.
        assertEquals(ProfileLinkEditingActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ProfileLinkEditingActivity::class.java, intent).setup().get()
    }

    @Test
    fun aSavedLinkIsKeptTrimmedAndReadBack() {
        signIn()
        val editor = open(detailLink())
        // Screen.type below is handed the old link as the shown text, so it has to be on screen
        // before typing.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("主页链接") && Screen.shows("old.example/me") && Screen.shows("最多100个字") })
        // Padded on both sides; the result and the detail read below both expect "new.example/me",
        // so the editor trims before saving.
        Screen.type("old.example/me", "  new.example/me  ")
        Screen.click("提交")
        assertTrue(Screen.dump(), Screen.idleUntil { editor.isFinishing })
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // parseResult gets the result code and intent Robolectric recorded for the finished
        // editor, and the saved link comes back wrapped in StringResult.
        assertEquals(StringResult("new.example/me"), contract.parseResult(shadowOf(editor).resultCode, shadowOf(editor).resultIntent))
        assertEquals("new.example/me", detailLink())
    }

    @Test
    fun aLinkPastTheLimitIsRefusedAndTheEditorStays() {
        signIn()
        val editor = open(detailLink())
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("old.example/me") })
        // One character past ProfileRoutes.PROFILE_LINK_MAX; with the limit of 100 the hint shows,
        // that is 101 x's.
        Screen.type("old.example/me", "x".repeat(ProfileRoutes.PROFILE_LINK_MAX + 1))
        Screen.click("提交")
        // The expected toast is built from the same constant, so it follows any change to the
        // limit.
        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "链接不能超过${ProfileRoutes.PROFILE_LINK_MAX}个字" })
        assertFalse(editor.isFinishing)
        // The store still holds the old link, so the refusal stopped the request before anything
        // was saved.
        assertEquals("old.example/me", StubServer.store.find(ProfileRoutes.USERS, "7")!!["profile_link"])
    }

    @Test
    fun anEditedLinkIsStillShownAndSavedAfterTheScreenTurns() {
        signIn()
        val intent = contract.createIntent(ApplicationProvider.getApplicationContext(), UserDetailRouter.ProfileLinkEditingArgs(detailLink()))
        // The controller is kept, not its activity, because recreate is called on it and the
        // recreated page is fetched again with screen.get().
        val screen = Robolectric.buildActivity(ProfileLinkEditingActivity::class.java, intent).setup()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("old.example/me") })
        Screen.type("old.example/me", "new.example/me")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("new.example/me") })
        screen.recreate() // a rotation
        // After recreation the typed text must still be there and the old link from the intent's
        // args must not return.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("new.example/me") && !Screen.shows("old.example/me") })
        Screen.click("提交")
        assertTrue(Screen.dump(), Screen.idleUntil { screen.get().isFinishing })
        assertEquals("new.example/me", detailLink())
    }

    @Test
    fun aRefusedConfigShowsTheRefusalWithoutSubmit() {
        // Signed out, the limit cannot load: the page shows the refusal (the app's words for a lost session) with a
        // retry, no field and no submit.
        open("old.example/me")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("登录超时，请重新登录") && Screen.shows("click to retry") })
        assertFalse(Screen.dump(), Screen.shows("提交") || Screen.shows("old.example/me"))
    }
}
