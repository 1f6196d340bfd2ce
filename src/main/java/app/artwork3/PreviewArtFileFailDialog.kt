/*
 * Shows an alert when previewing an art file fails, offering a download or a cancel. The caller
 * owns the visibility flag, and each of the two callback paths clears that flag before running its
 * callback, so the dialog closes before the follow-up action starts.
 */
package app.artwork3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.basicAlertDialog
import common.CommonStrings
import orderui.StringResources

@Composable
fun PreviewArtFileFailDialog(
    shouldShow: MutableState<Boolean>,
    clickDownload: () -> Unit,
    clickCanceled: () -> Unit,
    clickExtra: () -> Unit = {}
) {
    // Nothing is composed while the flag is false, so the caller opens the dialog by setting the
    // flag to true.
    if (!shouldShow.value) return
    basicAlertDialog(
        title = stringResource(StringResources.previewFailTitle),
        description = AnnotatedString(stringResource(StringResources.previewFailContent)),
        onPositiveClicked = { shouldShow.value = false; clickDownload() },
        positiveText = stringResource(CommonStrings.previewFailConfirm),
        onDismiss = { shouldShow.value = false; clickCanceled() },
        negativeText = stringResource(CommonStrings.cancel),
    )
}
