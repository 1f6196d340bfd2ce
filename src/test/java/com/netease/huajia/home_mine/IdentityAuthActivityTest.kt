package com.netease.huajia.home_mine

import app.repository2.ConfigRepository
import app.repository2.FlagHolder
import app.repository2.LoginManager
import app.route.MineRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.routes.LoginRoutes
import stubserver.routes.MineRoutes

/** MINE's identity auth entry: the account's verification states from the stand-in, each row opening its verification. */
@RunWith(RobolectricTestRunner::class)
class IdentityAuthActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(LoginRoutes.SESSIONS, mapOf("id" to "sid-7", "uid" to "7", "csrf_token" to "csrf"))
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf(
                "id" to "sid-7", "is_show_identity_auth" to true,
                "account" to mapOf("uid" to "7", "name" to "用户七", "avatar" to "", "realname_auth_status" to 3, "artist_auth_status" to 1),
            ),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
        Screen.closeShown()
    }

    private fun user() =
        StubServer.store.insert(LoginRoutes.USERS, mapOf("id" to "13800000007", "uid" to "7", "name" to "用户七", "mobile" to "13800000007", "avatar" to ""))

    /** MINE's 认证 entry starts the identity auth page, built from the started intent. */
    private fun openFromMine(): IdentityAuthActivity {
        val host = Screen.showFragment(MineRouter.createFragment())
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("认证") })
        Screen.idleUntil(500) // MINE's entries ignore taps within half a second of the clock's start
        Screen.click("认证")
        Screen.idleUntil(1_000)
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "认证 did not open" }
        assertEquals(IdentityAuthActivity::class.java.name, intent.component?.className)
        Screen.closeShown() // MINE's own texts (its artist tag) stay off the page's screen
        return Robolectric.buildActivity(IdentityAuthActivity::class.java, intent).setup().get()
    }

    @Test
    fun mineEntryShowsTheVerificationStatesAndOpensRealNameAuth() {
        user()
        val page = openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已认证") && Screen.shows("审核中") })
        StubServer.awaitRequest("/app/v1/account/detail")

        Screen.click("实名认证")
        Screen.idleUntil(1_000)
        assertEquals("com.netease.huajia.ui.settings.auth.AuthActivity", shadowOf(page).nextStartedActivity?.component?.className)
        Screen.click("画师认证")
        Screen.idleUntil(1_000)
        assertEquals("com.netease.huajia.auth.ui.CreatorAuthStatusActivity", shadowOf(page).nextStartedActivity?.component?.className)
    }

    @Test
    fun aRefusedLoadShowsTheServersMessageAndAFlagReloads() {
        // No account row for the signed-in user: the stand-in refuses the detail, and the page offers its message.
        openFromMine()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("用户不存在") })
        assertTrue(!Screen.shows("实名认证"))

        // A verification done elsewhere raises the shared flag: the page loads again, now with the account.
        user()
        FlagHolder.getFlags().tryEmit(true)
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("已认证") && Screen.shows("审核中") })
    }
}
