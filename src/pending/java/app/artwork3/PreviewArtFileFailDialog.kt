package app.artwork3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import app.dialog.baseAlertDialog
import we.CommonStrings
import orderui.StringResources

/**
 * Confirm maps to download and dismiss to cancel. The extra action defaults to doing nothing, so
 * callers may omit it.
 */
@Composable
fun PreviewArtFileFailDialog(
    shouldShow: MutableState<Boolean>,
    clickDownload: () -> Unit,
    clickCanceled: () -> Unit,
    clickExtra: () -> Unit = {}
) {
    baseAlertDialog(
        shouldShow,
        title = stringResource(StringResources.previewFailTitle),
        subtitle = stringResource(StringResources.previewFailContent),
        onConfirm = clickDownload,
        onConfirmText = stringResource(CommonStrings.previewFailConfirm),
        onDismiss = clickCanceled,
        onExtra = clickExtra
    )
}
