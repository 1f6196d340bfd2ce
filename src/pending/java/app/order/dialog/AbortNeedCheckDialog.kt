package app.order.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import app.dialog.BaseAlertDialog
import com.netease.huajia.R

@Composable
fun AbortNeedCheckDialog(
    showState: MutableState<Boolean>,
    description: String,
    onPositive: () -> Unit
) {
    // No back action text is passed, so only the confirm action is set here.
    BaseAlertDialog(
        shown = showState,
        title = description,
        confirmText = stringResource(R.string.confirm),
        cancelText = "",
        onConfirm = onPositive,
    )
}
