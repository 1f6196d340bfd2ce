package app.im.nim

import android.os.Looper
import app.config2.ConfigStorage
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.core.model.user.YunxinLoginInfo
import com.netease.huajia.testing.Screen
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.LocalAuthService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer
import stubserver.routes.ChatRoutes
import stubserver.routes.MineRoutes

/**
 * The IM login loop as the app starts it: with the IM SDK's setup once the EULA is consented.
 * The loop lives as long as the process, so this class runs in a sandbox of its own (another
 * instrumentation config): in a shared one an earlier test's sign-out leaves the loop's resumption
 * on a main looper that Robolectric clears between tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.im.nim"])
class AuthTest {

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-8", "account" to mapOf("uid" to "8", "name" to "八")))
        LocalAuthService.getInstance().logout()
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
        ConfigStorage.setEulaAccepted(false)
    }

    @Test
    fun sessionWithoutImTokenGetsOneFromTheServerAndLogsIn() {
        // The session names its IM account but holds no token: the loop asks the server for one first.
        LoginManager.setSession(Session("csrf", "sid-8", User("8", "八", null, "", false), YunxinLoginInfo("im8", null)))
        ConfigStorage.setEulaAccepted(true)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(Screen.idleUntil(20_000) { NIMClient.getStatus() == StatusCode.LOGINED })
        assertEquals("im8", LocalAuthService.getInstance().account)
        val minted = StubServer.store.find(ChatRoutes.NIM_ACCOUNTS, "8")?.get("token")
        assertEquals(minted, LoginManager.session?.yunxin?.token)

        // Signing out of the app logs out of IM as well.
        LoginManager.setSession(null)
        assertTrue(Screen.idleUntil(20_000) { NIMClient.getStatus() == StatusCode.UNLOGIN })
    }
}
