package app.im.nim

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.im.R
import app.util2.AppContext
import com.netease.huajia.im.services.IMApiFailure
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's bridge from IM calls to coroutines (InvocationFuture.await): a call the IM service
 * refuses comes back as IMApiFailure carrying the code and the text ErrorCodeMap gives it, which is
 * what Auth.login reads to fetch a new token (code 302).
 */
@RunWith(RobolectricTestRunner::class)
class InvocationFutureAwaitTest {
    private lateinit var application: Application

    @Before
    fun setUp() {
        application = ApplicationProvider.getApplicationContext()
        // As ArtistApp.onCreate does before any IM call.
        AppContext.init(application)
    }

    @Test
    fun loginWithoutTokenFailsWithTheMappedCodeAndText() {
        val login = NIMClient.getService(AuthService::class.java).login(LoginInfo("user_1", ""))

        val failure = assertThrows(IMApiFailure::class.java) {
            runBlocking { login.await() }
        }

        assertEquals(302, failure.code)
        assertEquals(application.getString(R.string.im_error_302), failure.detailMessage)
    }
}
