package com.netease.huajia.follow_setting.ui

import android.app.Activity
import app.category.ListPage
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.PelnoVelLauncher
import app.status2.FollowStatus
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import coreui.CoreActivity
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
import stubserver.StubServer
import stubserver.routes.ProfileRoutes

/** The follow settings as the ARTISTS tab's follow button opens them, against the stand-in's follows. */
@RunWith(RobolectricTestRunner::class)
class PelnoVelActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "12", "name" to "画师十二", "avatar" to ""))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /** The call of the ARTISTS tab's follow button (`SpeciallyInvitedArtistItem`; the button shows no words to tap). */
    private fun openFromArtistsTab(status: FollowStatus): Activity {
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().get()
        PelnoVelLauncher.launch(host, PelnoVelLauncher.PelnoVelArgs.createFollowing("12", status, true, ListPage.HOME_ARTIST))
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "the button started nothing" }
        return Robolectric.buildActivity(PelnoVelActivity::class.java, intent).setup().get()
    }

    private fun followStatus(): Any? = StubServer.store.find(ProfileRoutes.FOLLOWS, "7/12")?.get("follow_status")

    @Test
    fun followingAnArtistReachesTheServerAndCloses() {
        val page = openFromArtistsTab(FollowStatus.UNFOLLOWED)

        // No sheet for an unfollowed artist: the follow goes out at once and the page closes.
        assertTrue(Screen.idleUntil { page.isFinishing })
        assertEquals(1, followStatus())
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }

    @Test
    fun specialFollowFromTheSheetShowsTheTip() {
        StubServer.store.insert(ProfileRoutes.FOLLOWS, mapOf("id" to "7/12", "follower" to "7", "followee" to "12", "follow_status" to 1))
        val page = openFromArtistsTab(FollowStatus.FOLLOWED)
        // Already followed: the sheet opens instead of a request.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("设为特别关注") })
        Screen.click("设为特别关注")

        assertTrue(Screen.idleUntil { Screen.shows("已设为特别关注") })
        assertEquals(2, followStatus())
        Screen.click("知道了")
        assertTrue(Screen.idleUntil { page.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }

    @Test
    fun refusedWithoutASessionKeepsTheStatus() {
        LoginManager.setSession(null)
        val page = openFromArtistsTab(FollowStatus.UNFOLLOWED)

        // The stand-in refuses with the login-required code: nothing is followed and no change goes back.
        assertTrue(Screen.idleUntil { page.isFinishing })
        assertTrue(StubServer.requests.any { it.path == "/app/v1/follow/follow" })
        assertNull(followStatus())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).resultCode)
    }
}
