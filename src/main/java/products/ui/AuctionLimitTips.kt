package products.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.basicAlertDialog
import common.CommonStrings

/**
 * The bid limits' tips that `app/product/auction/AuctionDialogUI` shows (no file holds them), written from that caller in
 * their plainest form: [label] as an alert while [visible]; the guide's confirm leads on ([onConfirm]), the tip only closes.
 */
@Composable
fun guideContent(visible: MutableState<Boolean>, label: String, onConfirm: () -> Unit) {
    if (!visible.value) return
    basicAlertDialog(
        title = "",
        description = AnnotatedString(label),
        onDismiss = { visible.value = false },
        positiveText = stringResource(CommonStrings.confirm),
        onPositiveClicked = {
            visible.value = false
            onConfirm()
        },
        negativeText = stringResource(CommonStrings.cancel),
    )
}

@Composable
fun tipContent(visible: MutableState<Boolean>, label: String) {
    if (!visible.value) return
    basicAlertDialog(
        title = "",
        description = AnnotatedString(label),
        onDismiss = { visible.value = false },
        positiveText = stringResource(CommonStrings.confirm),
    )
}
