/*
 * Walks the SMS-code login from the home screen's MINE tab. MainActivity is built on that tab, and
 * the intent its login entry starts is replayed into a LoginActivity. Tests type a phone number
 * and the code URSdk recorded as sent for it. The success test checks the app login request, the
 * stored session and logout. The others check that a locked account's dialog closes, and that a
 * wrong code leaves no session and sends no app login. LoginManager's session is reset around each
 * test because it lives beyond a single test.
 */
package com.netease.huajia.login

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.nav.HomeNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.home.ui.MainActivity
import com.netease.huajia.testing.Screen
import com.netease.loginapi.URSdk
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.LoginRoutes

/** Login as the MINE tab's login entry opens it: phone number, SMS code from the sign-in stand-in, the app server's login. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        StubServer.start()
        // Starts logged out so the MINE tab shows its login entry.
        LoginManager.setSession(null)
        // The config is fetched before any activity is built; runBlocking holds setUp until it
        // finishes.
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /** Home on its MINE tab, logged out; its login entry starts the login screen for a result. */
    private fun openLoginFromMine(): Activity {
        val home = Robolectric.buildActivity(
            MainActivity::class.java,
            HomeNavigator.createHomeIntent(app, tabInfo = HomeNavigator.HomeTabInfo(HomeNavigator.HomeTab.MINE)),
        ).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("登录/注册") })
        Screen.click("登录/注册")
        Screen.idleUntil(1_000)
        // Robolectric records started activities without launching them, so the recorded intent is
        // rebuilt into a LoginActivity below, keeping its extras.
        val started = checkNotNull(shadowOf(home).nextStartedActivityForResult) { "login was not opened" }.intent
        assertEquals(LoginActivity::class.java.name, started.component?.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, started).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("请输入手机号") })
        return login
    }

    @Test
    fun smsCodeLoginStoresTheSessionAndReturnsSuccess() {
        val login = openLoginFromMine()

        Screen.type("请输入手机号", "13800001234")
        Screen.click("获取验证码")
        // The code page counts as shown once its hint is visible and the phone-number hint has
        // gone.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("输入验证码") && !Screen.shows("请输入手机号") })
        // The number shows masked, keeping the first three and last four digits: 13800001234
        // becomes 138****1234.
        assertTrue(Screen.texts().toString(), Screen.shows("138****1234"))
        Screen.type("输入验证码", checkNotNull(URSdk.sentCodes["13800001234"]))
        Screen.click("登录")

        assertTrue(Screen.dump(), Screen.idleUntil { login.isFinishing })
        // single() fails if the app login path was requested zero times or more than once.
        val request = StubServer.requests.single { it.path == "/napp/account/login/app" }
        // URSdk.tokens maps each issued token back to its phone number, so this shows the app sent
        // the token issued for this number.
        assertEquals("13800001234", URSdk.tokens[request.param("urs_token")])
        val session = checkNotNull(LoginManager.session)
        assertEquals("用户1234", session.user.name)
        // The server-side session row is keyed by the sid the app now holds.
        assertTrue(StubServer.store.find(LoginRoutes.SESSIONS, session.sid) != null)

        // Logout clears the stored session and ends it on the server.
        LoginManager.logout()
        assertNull(LoginManager.session)
        StubServer.awaitRequest("/napp/account/login/logout")
        // The server removes the row asynchronously after logout, so the check waits.
        assertTrue(Screen.idleUntil { StubServer.store.find(LoginRoutes.SESSIONS, session.sid) == null })
    }

    @Test
    fun aLockedAccountsDialogClosesOnConfirm() {
        // The user row is keyed by phone number, and its locked field carries the text the dialog
        // is expected to show.
        StubServer.store.insert(LoginRoutes.USERS, mapOf("id" to "13800004321", "uid" to "43", "name" to "用户4321", "mobile" to "13800004321", "avatar" to "", "locked" to "账号已被锁定"))
        val login = openLoginFromMine()
        Screen.type("请输入手机号", "13800004321")
        Screen.click("获取验证码")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("输入验证码") && !Screen.shows("请输入手机号") })
        Screen.type("输入验证码", checkNotNull(URSdk.sentCodes["13800004321"]))
        Screen.click("登录")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("账号已被锁定") })

        // Drains every activity started so far, so the check after confirming sees only starts
        // caused by the click.
        while (shadowOf(login).nextStartedActivity != null) continue
        Screen.click("确定")
        assertTrue(Screen.dump(), Screen.idleUntil { !Screen.shows("账号已被锁定") })
        assertNull(shadowOf(login).nextStartedActivity)
        assertNull(LoginManager.session)
    }

    @Test
    fun wrongSmsCodeIsRefusedAndNoSessionIsMade() {
        openLoginFromMine()
        Screen.type("请输入手机号", "13800005678")
        Screen.click("获取验证码")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("输入验证码") && !Screen.shows("请输入手机号") })

        // Picks a code that always differs from the one sent: 111111 if 000000 was sent, 000000
        // otherwise.
        Screen.type("输入验证码", if (URSdk.sentCodes["13800005678"] == "000000") "111111" else "000000")
        Screen.click("登录")

        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("短信验证码错误 (413)", ShadowToast.getTextOfLatestToast())
        assertNull(LoginManager.session)
        // The wrong code is refused before the app server's login request is made.
        assertTrue(StubServer.requests.none { it.path == "/napp/account/login/app" })
    }
}
