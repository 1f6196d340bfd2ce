/*
 * Checks two home checks through MainViewModel with user 8 signed in. The auth alert is read from
 * a row keyed by session id sid-8, and confirming it flips the row's need_alert to false. The
 * store agreement status is queried, signed, then queried again. Each query returns its own
 * observable, so each one is awaited until its status is SUCCESS.
 */
package app.home.vm

import android.os.Looper
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import resource.Status
import stubserver.StubServer
import stubserver.routes.CommonRoutes
import stubserver.routes.HomeRoutes

/** The home shell's checks: the creator-auth alert and the store agreement before listing a product. */
@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {

    @Before
    fun setUp() {
        StubServer.start()
        LoginManager.setSession(Session("csrf", "sid-8", User("8", "画师八", null, "", false), null))
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    @Test
    fun authAlertIsShownAndConfirmed() {
        // The row is keyed by session id sid-8, not by uid 8, and need_alert true makes the alert
        // due.
        StubServer.store.insert(
            HomeRoutes.AUTH_ALERTS,
            mapOf("id" to "sid-8", "need_alert" to true, "user" to mapOf("name" to "画师八", "avatar" to ""), "jump_link" to "https://h5.example/auth"),
        )
        // The check is skipped within 10 s of the last one (of boot, the first time).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        val viewModel = MainViewModel()

        viewModel.checkAuthStatus()

        assertTrue(Screen.idleUntil { viewModel.loading.value })
        assertEquals("画师八", viewModel.authStatus.value?.user?.name)
        assertEquals("https://h5.example/auth", viewModel.authStatus.value?.jumpLink)
        // The server's need_alert is now false, which shows the alert was confirmed on the server
        // side.
        assertEquals(false, StubServer.store.find(HomeRoutes.AUTH_ALERTS, "sid-8")?.get("need_alert"))
    }

    @Test
    fun storeAgreementIsSignedOnceThenSkipped() {
        // Puts the agreement's title and url into the config object, which fetchConfig below loads
        // before the view model reads it.
        StubServer.store.obj(CommonRoutes.APP_CONFIG, "config", "store_agreement")
            .putAll(mapOf("agreement_title" to "橱窗协议", "agreement_url" to "https://h5.example/store_agreement"))
        runBlocking { ConfigRepository.fetchConfig() }
        val viewModel = MainViewModel()

        val before = viewModel.queryStoreAgreementSignedStatus()
        assertTrue(Screen.idleUntil { before.value?.status == Status.SUCCESS })
        // Before signing, the server reports the agreement as unsigned (data false).
        assertEquals(false, before.value?.data)

        val signing = viewModel.signStoreAgreement()
        assertTrue(Screen.idleUntil { signing.value?.status == Status.SUCCESS })

        val after = viewModel.queryStoreAgreementSignedStatus()
        assertTrue(Screen.idleUntil { after.value?.status == Status.SUCCESS })
        assertEquals(true, after.value?.data)
        // Exactly one signing record exists, with target store_on_boarding, so signing once wrote
        // one row.
        val signed = StubServer.store.table(HomeRoutes.SIGNED_AGREEMENTS).single()
        assertEquals("store_on_boarding", signed["target"])
    }
}
