package com.netease.huajia.auth.ui

import android.app.Activity
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.nav.ActivityNavigator
import app.route.AuthRouter
import app.route.MineRouter
import app.status2.CreatorType
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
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
import stubserver.routes.CreatorAuthRoutes
import stubserver.routes.LoginRoutes
import stubserver.routes.MineRoutes

/** The creator verification status as MINE's artist tag opens it for a user not yet verified. */
@RunWith(RobolectricTestRunner::class)
class CreatorAuthStatusActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(LoginRoutes.SESSIONS, mapOf("id" to "sid-7", "uid" to "7", "csrf_token" to "csrf"))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /** MINE with the user's verification [status] and application, its artist tag tapped; the started status page. */
    private fun tapArtistTag(status: Int, application: Map<String, Any?>): CreatorAuthStatusActivity {
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf(
                "id" to "sid-7",
                "account" to mapOf(
                    "uid" to "7", "name" to "用户七", "avatar" to "", "artist_auth_status" to status, "realname_auth_status" to 0,
                    "artist_grade_tag" to mapOf("title" to "画师等级"),
                ),
            ),
        )
        StubServer.store.insert(CreatorAuthRoutes.APPLICATIONS, application + ("id" to "7"))
        val host = Screen.showFragment(MineRouter.createFragment())
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("画师等级") })
        Screen.click("画师等级")
        Screen.idleUntil(1_000)
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "the tag opened nothing" }
        assertEquals(CreatorAuthStatusActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(CreatorAuthStatusActivity::class.java, intent).setup().get()
    }

    private fun started(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun artistTagShowsTheApplicationUnderReview() {
        val page = tapArtistTag(1, mapOf("auth_type" to 1, "status_desc" to "预计三个工作日内完成审核"))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("认证资料审核中") && Screen.shows("预计三个工作日内完成审核") })
        assertTrue(Screen.shows("画师认证"))
        assertEquals(1, StubServer.requests.count { it.path == "/napp/artist/apply/status" })
        // The application's own page, as sent, not to edit.
        Screen.click("查看认证资料")
        Screen.idleUntil(1_000)
        assertEquals("com.netease.huajia.auth.ui.CreatorAuthActivity", started(page))
    }

    @Test
    fun aFrozenApplicationExplainsInsteadOfApplyingAgain() {
        val page = tapArtistTag(2, mapOf("auth_type" to 1, "apply_freeze_desc" to "30天内不能再次申请"))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("重新认证") })
        Screen.click("重新认证")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("30天内不能再次申请") })
        assertNull(started(page))
    }

    @Test
    fun applyingAgainOffersTheTypesTheServerOffersAndOpensTheChosenOnesApplication() {
        // A refused application applies again through the type choice; designers are not offered.
        StubServer.store.delete(CreatorAuthRoutes.ENTRANCES, "designer")
        val page = tapArtistTag(2, mapOf("auth_type" to 1, "status_desc" to "资料不完整"))
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("重新认证") })
        Screen.click("重新认证")
        Screen.idleUntil(1_000)
        val intent = checkNotNull(shadowOf(page).nextStartedActivity) { "apply again opened nothing" }
        assertEquals(CreatorAuthSelectorActivity::class.java.name, intent.component?.className)
        val choice = Robolectric.buildActivity(CreatorAuthSelectorActivity::class.java, intent).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("写手认证") })
        StubServer.awaitRequest("/napp/artist/apply/entrance")
        assertTrue(Screen.shows("音乐创作者认证") && Screen.shows("手工创作者认证"))
        assertFalse(Screen.shows("设计师认证"))
        // The chosen type's application opens with its guide, to fill in.
        Screen.click("写手认证")
        Screen.idleUntil(1_000)
        val next = checkNotNull(shadowOf(choice).nextStartedActivity) { "the type opened nothing" }
        assertEquals("com.netease.huajia.auth.ui.CreatorAuthActivity", next.component?.className)
        assertEquals(
            AuthRouter.CreatorAuthArg("/wv/creator/auth/guide?type=writer", CreatorType.WRITER, true),
            ActivityNavigator.getArgs<AuthRouter.CreatorAuthArg>(next),
        )
    }
}
