/*
 * Shows a confirmation alert offering to pause the submission deadline countdown, handing the
 * caller's pause and decline callbacks to baseAlertDialog; visibility follows the caller's
 * shouldShow state.
 */
package app.order.dialog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import app.dialog.baseAlertDialog

@Composable
fun StopCountdownConfirmDialog(shouldShow: MutableState<Boolean>, stopCountdownStatus: () -> Unit, negativeCallback: () -> Unit) {
    val title = "如果本阶段稿件已经提交完毕，您可暂停截稿倒计时"
    val positiveText = "暂停计时"
    val positiveCallback = stopCountdownStatus
    val negativeText = "暂不处理"
    // This local shadows the parameter and holds the same callback; dismissing runs an empty
    // lambda, so only the two buttons trigger caller code.
    val negativeCallback = negativeCallback
    return baseAlertDialog(
        show = shouldShow,
        title = title,
        positiveText = positiveText,
        onPositiveCallBack = positiveCallback,
        negativeText = negativeText,
        onNegativeCallBack = negativeCallback,
        onDismissCallBack = {}
    )
}
