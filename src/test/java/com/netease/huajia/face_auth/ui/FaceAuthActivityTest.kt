/*
 * Robolectric tests that go from settings' 实名认证 through AuthActivity to WalletAccountAddActivity,
 * whose 人脸识别认证 starts FaceAuthActivity for a result. runFaceCheck builds that activity from the
 * started intent, waits for it to finish and hands its result back to the page by hand. The static
 * AliveDetector.outcome sets whether the liveness check passes, and tearDown resets it to PASSED
 * for the tests that follow. The tests check the stub server's pre_check and auth requests, its
 * realname applications table and the daily attempts table.
 */
package com.netease.huajia.face_auth.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import app.nav.ActivityNavigator
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.FaceAuthResult
import app.route.UserInfo
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.home_mine.SettingsActivity
import com.netease.huajia.testing.Screen
import com.netease.huajia.ui.settings.auth.AuthActivity
import com.netease.huajia.wallet.ui.account.WalletAccountAddActivity
import com.netease.nis.alivedetected.AliveDetector
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.StubStore
import stubserver.routes.FaceAuthRoutes
import stubserver.routes.LoginRoutes
import stubserver.routes.MineRoutes
import stubserver.routes.RealNameAuthRoutes
import java.time.LocalDate

/** The face check as the add-account page's 人脸识别认证 opens it (settings' 实名认证, the real-name scene's holder step). */
@RunWith(RobolectricTestRunner::class)
class FaceAuthActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        // A server session sid-7 for uid 7, and its account with both auth statuses 0.
        StubServer.store.insert(LoginRoutes.SESSIONS, mapOf("id" to "sid-7", "uid" to "7", "csrf_token" to "csrf"))
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf("id" to "sid-7", "account" to mapOf("uid" to "7", "name" to "用户七", "avatar" to "", "artist_auth_status" to 0, "realname_auth_status" to 0)),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "用户七", null, "", false), null))
        runBlocking { ConfigRepository.fetchConfig() }
        // Camera permission is granted to the application before any activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun tearDown() {
        AliveDetector.outcome = AliveDetector.Outcome.PASSED
        LoginManager.setSession(null)
    }

    /** Settings' 实名认证 to the add-account page's holder step, the holder typed and the face entry tapped. */
    private fun tapFaceEntry(): WalletAccountAddActivity {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("实名认证") })
        Screen.idleUntil(500) // rows ignore taps within half a second of the clock's start
        Screen.click("实名认证")
        Screen.idleUntil(1_000)
        val auth = Robolectric.buildActivity(AuthActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // AuthActivity starts the add-account page and finishes, so its next started activity is
        // that page.
        assertTrue(Screen.idleUntil { auth.isFinishing })
        val page = Robolectric.buildActivity(WalletAccountAddActivity::class.java, shadowOf(auth).nextStartedActivity).setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("人脸识别认证") })
        // These typed values come back in the face check's intent extra and in the pre_check and
        // auth request params.
        Screen.type("持卡人姓名", "李四")
        Screen.type("身份证号", "110101199001015678")
        Screen.click("人脸识别认证")
        return page
    }

    /** Runs the face check the page started; its result intent. */
    private fun runFaceCheck(page: Activity): Intent {
        // The check starts only after the page's pre_check request, so the start is polled.
        assertTrue(Screen.dump(), Screen.idleUntil { shadowOf(page).peekNextStartedActivityForResult() != null })
        val started = shadowOf(page).nextStartedActivityForResult.intent
        assertEquals(FaceAuthActivity::class.java.name, started.component!!.className)
        assertEquals(UserInfo("李四", "110101199001015678"), started.getParcelableExtra<UserInfo>("_arg"))
        val face = Robolectric.buildActivity(FaceAuthActivity::class.java, started).setup().get()
        assertTrue(Screen.idleUntil { face.isFinishing })
        // A failed liveness check also returns RESULT_OK; pass or fail is carried in the _result
        // extra.
        assertEquals(Activity.RESULT_OK, shadowOf(face).resultCode)
        val result = shadowOf(face).resultIntent
        // Robolectric does not deliver results itself: receiveResult hands the result to the page
        // with the same request intent.
        shadowOf(page).receiveResult(started, Activity.RESULT_OK, result)
        return result
    }

    @Test
    fun passedCheckVerifiesTheHolderAndGoesOnToTheCard() {
        val page = tapFaceEntry()
        // awaitRequest waits for the page's pre_check request and returns it; its realname is the
        // typed holder.
        assertEquals("李四", StubServer.awaitRequest("/napp/account/yidun/face/pre_check").param("realname"))
        val result = runFaceCheck(page)
        assertTrue(result.getParcelableExtra<FaceAuthResult>("_result")!!.isSuccess)
        // On a pass the page moves on to the card step, showing 银行卡号 and the holder's name.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("银行卡号") && Screen.shows("李四") })
        val verdict = StubServer.awaitRequest("/napp/account/yidun/face/auth")
        assertEquals("110101199001015678", verdict.param("idcard_no"))
        val application = StubServer.store.find(RealNameAuthRoutes.REALNAME_APPLICATIONS, "7")!!
        // The application for uid 7 is stored with status "3" and the holder's name;
        // StubStore.text turns each stored value into text.
        assertEquals(listOf("3", "李四"), listOf("status", "realname").map { StubStore.text(application[it]) })
        assertFalse(page.isFinishing)
    }

    @Test
    fun failedLivenessSaysSoAndKeepsTheHolderStep() {
        AliveDetector.outcome = AliveDetector.Outcome.NOT_PASSED
        val page = tapFaceEntry()
        val result = runFaceCheck(page).getParcelableExtra<FaceAuthResult>("_result")!!
        assertFalse(result.isSuccess)
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "检测不通过，请重试" })
        // On a fail the page stays on the holder step.
        assertFalse(Screen.shows("银行卡号"))
        // No verdict was asked for, and nothing was verified.
        assertTrue(StubServer.requests.none { it.path == "/napp/account/yidun/face/auth" })
        assertNull(StubServer.store.find(RealNameAuthRoutes.REALNAME_APPLICATIONS, "7"))
    }

    @Test
    fun todaysAttemptsUsedUpStartNoCheck() {
        // Five failed attempts for uid 7, dated with today's date.
        repeat(5) { StubServer.store.insert(FaceAuthRoutes.ATTEMPTS, mapOf("uid" to "7", "day" to LocalDate.now().toString(), "passed" to false)) }
        val page = tapFaceEntry()
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "今日尝试认证次数过多，请次日重试" })
        // The peek may be null, and assertNotEquals accepts that: no face check was started.
        assertNotEquals(FaceAuthActivity::class.java.name, shadowOf(page).peekNextStartedActivityForResult()?.intent?.component?.className)
        assertTrue(Screen.shows("人脸识别认证"))
    }
}
