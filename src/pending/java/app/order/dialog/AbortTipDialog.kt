package app.order.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.BaseAlertDialog
import app.order.R
import common.R as CommonR
import trade.ui.R as TradeUiR

@Composable
fun AbortTipDialog(
    showState: MutableState<Boolean>,
    onPositive: () -> Unit
) {
    // Cancel clears the shared show state itself; the abort action is left to onPositive, which
    // must close the dialog if needed.
    BaseAlertDialog(
        show = showState,
        text = AnnotatedString(stringResource(TradeUiR.string.abort_tip)),
        actionText = stringResource(R.string.abort_order),
        backActionText = stringResource(CommonR.string.cancel),
        backAction = remember(showState) {
            { hideAbortTip(showState) }
        },
        action = onPositive
    )
}

/**
 * Writes to the caller's state, so the caller's own view of visibility changes too.
 */
private fun hideAbortTip(showState: MutableState<Boolean>) {
    showState.value = false
}
