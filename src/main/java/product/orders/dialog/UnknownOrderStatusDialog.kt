/*
 * Shows an alert about an unknown order status while shouldShow is true. By default, dismissing it
 * sets that flag to false. A modal dialog also ignores back presses and outside taps.
 */
package product.orders.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import app.dialog.basicAlertDialog
import com.netease.huajia.R

@Composable
fun showUnknownOrderStatusDialog(
    shouldShow: MutableState<Boolean>,
    isModal: Boolean = false,
    onDismiss: () -> Unit = { shouldShow.value = false },
) {
    if (!shouldShow.value) return
    basicAlertDialog(
        title = stringResource(R.string.unknown_order_status_title),
        positiveText = stringResource(R.string.acknowledge),
        onDismiss = onDismiss,
        dismissOnBackPress = !isModal,
        dismissOnClickOutside = !isModal,
    )
}
