package app.order.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.BaseAlertDialog
import trade.ui.R as TradeUiR

@Composable
fun AbortNeedCheckDialog(
    showState: MutableState<Boolean>,
    description: String,
    onPositive: () -> Unit
) {
    // No back action text is passed, so only the confirm action is set here.
    BaseAlertDialog(
        show = showState,
        text = AnnotatedString(description),
        actionText = stringResource(TradeUiR.string.confirm),
        action = remember(onPositive) {
            { onPositive.invoke() }
        }
    )
}
