/*
 * Shows a two-button alert while showing is true. Every way out first sets showing to false, and
 * only the confirm and cancel buttons then run onPauseOrder or onCancelOrder.
 */
package app.order.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import dialog.BasicAlertDialog
import com.netease.huajia.R

/** The leave check on back: pause the order's countdown, or leave. */
@Composable
fun AbortNeedCheckDialog(
    showing: MutableState<Boolean>,
    onPauseOrder: () -> Unit,
    onCancelOrder: () -> Unit
) {
    // While hidden nothing is composed, so BasicAlertDialog gets no visibility flag.
    if (!showing.value) return
    BasicAlertDialog(
        title = stringResource(R.string.order_leave_check),
        onDismissRequest = { showing.value = false },
        confirmText = stringResource(R.string.order_leave_pause),
        onConfirm = {
            showing.value = false
            onPauseOrder()
        },
        cancelText = stringResource(R.string.order_leave_exit),
        onCancel = {
            showing.value = false
            onCancelOrder()
        },
    )
}
