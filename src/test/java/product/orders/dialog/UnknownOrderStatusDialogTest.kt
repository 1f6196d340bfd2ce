/*
 * Composes the dialog with its default dismiss over a state set to true, then taps its acknowledge
 * button. It expects the state to turn false and the dialog's message to leave the screen.
 */
package product.orders.dialog

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import com.netease.huajia.testing.Screen
import coreui.CoreActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The dialog the order lists show for an order status this version does not know. */
@RunWith(RobolectricTestRunner::class)
class UnknownOrderStatusDialogTest {

    @Test
    fun acknowledgingClosesTheDialogShownWithTheDefaultDismiss() {
        // Shared with the dialog. The default dismiss is expected to set it false, which the wait
        // below watches.
        val shown = mutableStateOf(true)
        val activity = Robolectric.buildActivity(CoreActivity::class.java).setup().get()
        activity.setContentView(ComposeView(activity).apply { setContent { showUnknownOrderStatusDialog(shouldShow = shown) } })
        assertTrue(Screen.idleUntil { Screen.shows("知道了") })

        Screen.click("知道了")

        // Waits up to 3 s, because the state change comes from the click's handling on the looper.
        assertTrue(Screen.idleUntil(3_000) { !shown.value })
        assertFalse(Screen.shows("当前版本不支持查看该订单"))
    }
}
