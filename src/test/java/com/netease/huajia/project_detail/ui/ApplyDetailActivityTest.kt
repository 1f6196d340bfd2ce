/*
 * Runs ApplyDetailActivity under Robolectric, reaching it the way a user would: through
 * DeepLinkNavigator, starting from a bare CoreActivity. StubServer holds application 51 for
 * commission 31. setUp starts the server, waits for the config fetch, then seeds the commission
 * under sid-9 and the application under sid-7. Each test signs in before opening anything, because
 * the session's sid decides whether the detail is shown or refused. tearDown clears the session so
 * the next test starts signed out.
 */
package com.netease.huajia.project_detail.ui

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
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.CommissionRoutes

/** One application's detail, opened by the app's `commission/apply/detail` link, against the stand-in's application. */
@RunWith(RobolectricTestRunner::class)
class ApplyDetailActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        // runBlocking makes setUp wait for the fetch to finish, so every test starts with the
        // config already loaded.
        runBlocking { ConfigRepository.fetchConfig() }
        StubServer.store.insert(
            CommissionRoutes.COMMISSIONS,
            mapOf("id" to "31", "title" to "头像约稿", "sid" to "sid-9", "user" to mapOf("uid" to "9", "name" to "企划方九", "avatar" to "")),
        )
        // The price is 20000. The publisher test expects it on screen as "200", which is the
        // stored number divided by 100.
        StubServer.store.insert(
            CommissionRoutes.APPLIES,
            mapOf("id" to "51", "commission_id" to "31", "sid" to "sid-7", "status" to "1", "anonymous" to false, "price" to 20000,
                "description" to "擅长厚涂头像", "images" to emptyList<Any>(), "expected_start_time" to 1_850_000_000L, "finish_days" to "7",
                "artist" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "")),
        )
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * The sid is matched against each seeded row's sid. sid-9 owns commission 31 and sid-7 owns
     * the application; any other sid is neither.
     */
    private fun signIn(sid: String, uid: String) = LoginManager.setSession(Session("csrf", sid, User(uid, "用户$uid", null, "", false), null))

    /** The link through the app's own router; the activity it starts, or null when it starts none. */
    private fun openLink(uri: String): Activity? {
        // The host is only a launching point. Robolectric records the intent it starts on the
        // host's shadow instead of launching anything.
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().get()
        DeepLinkNavigator.openScheme(host, uri)
        // nextStartedActivity takes the recorded intent off the shadow. A null here means the
        // router started nothing, and the function returns null for the test to assert on.
        val intent = shadowOf(host).nextStartedActivity ?: return null
        assertEquals(ApplyDetailActivity::class.java.name, intent.component!!.className)
        // The detail activity is built from the router's own intent, so it receives exactly the
        // extras the link produced.
        return Robolectric.buildActivity(ApplyDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun linkShowsTheApplicationToItsPublisher() {
        signIn("sid-9", "9")
        openLink("huajia://commission/apply/detail?apply_id=51")
        // Screen.dump() is only the failure message. The condition waits until both the artist's
        // name and the description are on screen.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师七") && Screen.shows("擅长厚涂头像") })
        assertTrue(Screen.dump(), Screen.shows("应征详情") && Screen.shows("200"))
        assertEquals("51", StubServer.awaitRequest("/napp/commission/apply/detail").query["apply_id"])
    }

    @Test
    fun anotherArtistIsRefusedAndALinkWithoutItsApplicationOpensNothing() {
        signIn("sid-8", "8")
        // The link names no application: the router starts nothing and asks nothing.
        assertNull(openLink("huajia://commission/apply/detail"))
        openLink("huajia://commission/apply/detail?apply_id=51")
        // Neither the applicant nor the publisher: the stand-in refuses and the page says why, showing none of it.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("无权查看该应征") })
        assertFalse(Screen.shows("擅长厚涂头像"))
        // Exactly one detail request is expected, from the link carrying apply_id=51. This shows
        // the bare link reached no server call at all.
        assertEquals(1, StubServer.requests.count { it.path.endsWith("/commission/apply/detail") })
    }
}
