package settings.viewmodel

import androidx.test.core.app.ApplicationProvider
import com.netease.huajia.testing.Screen
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The pay settings' reordering of pay methods, sent to the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class PaySettingViewModelTest {

    @Before
    fun setUp() {
        StubServer.start()
    }

    @Test
    fun submittingLastsUntilTheServerHasAnswered() {
        val viewModel = PaySettingViewModel()

        viewModel.submitSortedPayMethods(ApplicationProvider.getApplicationContext(), emptyList()) {}

        // Already true when the call returns, before the request is awaited.
        assertTrue(viewModel.submitting)
        StubServer.awaitRequest("/napp/account/user/setting/pay_method/update")
        assertTrue(Screen.idleUntil { !viewModel.submitting })
    }
}
