/*
 * A Robolectric test that walks from the MINE fragment through WalletActivity and
 * WalletAccountActivity to HmtRealNameAuthActivity. Each step builds the next activity from the
 * intent the previous one started. setUp seeds an account, a login session and a wallet for uid 7
 * and signs in. The tests check the form's checks, the submit request, the application StubServer
 * keeps under "7", and the verification page the form opens. They also check the result and next
 * activity once the user returns.
 */
package com.netease.huajia.wallet.ui.account

import android.app.Activity
import android.os.Looper
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import app.route.WebNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import com.netease.huajia.ui.settings.auth.AuthActivity
import com.netease.huajia.wallet.ui.wallet.WalletActivity
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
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
import stubserver.routes.LoginRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.RealNameAuthRoutes
import stubserver.routes.WalletRoutes
import java.time.Duration

/** The HMT real-name form, opened from the wallet's account page's 港澳台用户入口 as the app opens it. */
@RunWith(RobolectricTestRunner::class)
class HmtRealNameAuthActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "画师七", "avatar" to "", "artist_auth_status" to 0, "realname_auth_status" to 0)),
        )
        StubServer.store.insert(LoginRoutes.SESSIONS, mapOf("id" to "sid-7", "uid" to "7", "csrf_token" to "csrf"))
        // The wallet row is keyed by "uid", not the default id field.
        StubServer.store.insert(WalletRoutes.WALLETS, mapOf("uid" to "7", "balance_cents" to 0L, "bankcards" to emptyList<Any>()), "uid")
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
        // Only the session row is removed. The other rows are inserted again by the next setUp.
        StubServer.store.delete(LoginRoutes.SESSIONS, "sid-7")
    }

    /** MINE's 钱包, the wallet's 账户管理, the account page's 港澳台用户入口: the form it starts, once its tips show. */
    private fun openFormFromAccounts(): ActivityController<HmtRealNameAuthActivity> {
        // The waits in this walk use 20-second limits, longer than the default.
        val host = Screen.showFragment(MineRouter.createFragment())
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("钱包") })
        Screen.click("钱包")
        // peek waits without consuming the intent, and nextStartedActivity then takes it to build
        // the wallet.
        assertTrue(Screen.idleUntil { shadowOf(host).peekNextStartedActivity() != null })
        val wallet = Robolectric.buildActivity(WalletActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("账户管理") })
        Screen.click("账户管理")
        assertTrue(Screen.idleUntil { shadowOf(wallet).peekNextStartedActivity() != null })
        val accounts = Robolectric.buildActivity(WalletAccountActivity::class.java, shadowOf(wallet).nextStartedActivity).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("港澳台用户入口") })
        Screen.click("港澳台用户入口")
        assertTrue(Screen.idleUntil { shadowOf(accounts).peekNextStartedActivity() != null })
        val intent = shadowOf(accounts).nextStartedActivity
        assertEquals(HmtRealNameAuthActivity::class.java.name, intent.component!!.className)
        val form = Robolectric.buildActivity(HmtRealNameAuthActivity::class.java, intent).setup()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { Screen.shows("仅限港澳台居民填写") })
        return form
    }

    @Test
    fun formSendsNameAndIdThenTheVerificationPageDoneReturnsSubmittedAndOpensTheStatus() {
        val form = openFormFromAccounts()
        val activity = form.get()
        Screen.click("下一步")
        // An empty name is refused locally with a toast, and no request is sent.
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请填写真实姓名" })
        assertTrue(StubServer.requests.none { it.path == "/napp/account/mht/auth" })
        Screen.type("真实姓名", "陈七")
        Screen.type("证件号码", "H1234567")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800)) // the button takes one tap per 700 ms
        Screen.click("下一步")
        // The id number entered is sent as idcard_no.
        assertEquals("H1234567", StubServer.awaitRequest("/napp/account/mht/auth").param("idcard_no"))
        assertTrue(Screen.idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        // The verification page is started through WebNavigator, and its args carry the URL.
        val certUrl = ActivityNavigator.getArgs<WebNavigator.WebArgs>(shadowOf(activity).nextStartedActivity)!!.url!!
        val kept = StubServer.store.find(RealNameAuthRoutes.REALNAME_APPLICATIONS, "7")!!
        // The kept application must hold the name, type "32", status 0 and the same URL the form
        // opened.
        assertEquals(listOf("陈七", "32", 0, certUrl), listOf(kept["realname"], kept["type"], kept["status"], kept["cert_url"]))

        // The user completes the verification page outside the app, then comes back to the form.
        form.pause()
        // A plain GET to the URL, with no app involved, completes the verification on StubServer,
        // and close() releases the response.
        OkHttpClient().newCall(Request.Builder().url(certUrl).build()).execute().close()
        // Resuming the form makes it check the application again, and it then finishes.
        form.resume()
        assertTrue(Screen.dump(), Screen.idleUntil(20_000) { activity.isFinishing })
        // The completed application now has status 1.
        assertEquals(1, StubServer.store.find(RealNameAuthRoutes.REALNAME_APPLICATIONS, "7")!!["status"])
        // The form returns RESULT_OK with a BooleanResult of true under "_result" and starts
        // AuthActivity.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(true, shadowOf(activity).resultIntent.getParcelableExtra<BooleanResult>("_result")!!.value)
        assertEquals(AuthActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun backWithoutTheVerificationPageDoneStaysAndAnApplicationUnderReviewIsRefused() {
        // An application that already has status 1 makes the form refuse a new one.
        StubServer.store.insert(RealNameAuthRoutes.REALNAME_APPLICATIONS, mapOf("id" to "7", "status" to 1, "type" to "1", "realname" to "张七", "idcard_no" to "110101199001011234"))
        val form = openFormFromAccounts()
        Screen.type("真实姓名", "陈七")
        Screen.type("证件号码", "H1234567")
        Screen.click("下一步")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "实名认证已提交，请勿重复申请" })
        // The refused submit leaves the kept name unchanged.
        assertEquals("张七", StubServer.store.find(RealNameAuthRoutes.REALNAME_APPLICATIONS, "7")!!["realname"])

        // With status 2 and the 700 ms tap gap passed, the next tap submits again.
        StubServer.store.update(RealNameAuthRoutes.REALNAME_APPLICATIONS, "7", mapOf("status" to 2))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        Screen.click("下一步")
        assertTrue(Screen.idleUntil { shadowOf(form.get()).peekNextStartedActivity() != null })
        // The verification page's intent is consumed, and the page is never completed.
        shadowOf(form.get()).nextStartedActivity
        // Coming back without finishing the page must leave the form open.
        form.pause().resume()
        // Waits up to one second for the form to react to the resume.
        Screen.idleUntil(1_000)
        assertFalse(form.get().isFinishing)
        // The new submit leaves the application at status 0, the status a fresh submit gets in the
        // first test.
        assertEquals(0, StubServer.store.find(RealNameAuthRoutes.REALNAME_APPLICATIONS, "7")!!["status"])
        assertTrue(Screen.shows("下一步"))
    }
}
