package app.blockui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import block.repository.BlockStrings
import common.CommonStrings
import dialog.baseAlertDialog

@Composable
fun UnblockConfirmDialog(
    shouldShow: MutableState<Boolean>,
    onUnblock: ()-> Unit
) {
    // Compose version of UnblockDialogLauncher with the same strings and button roles; whether it
    // shows depends on shouldShow.
    baseAlertDialog(
        shouldShowDialog = shouldShow,
        title = stringResource(BlockStrings.unblockTitle),
        description = AnnotatedString(stringResource(BlockStrings.unblockDescription)),
        positiveText = stringResource(BlockStrings.unblockButton),
        onPositiveClicked = onUnblock,
        negativeText = stringResource(CommonStrings.unblockDialogOption)
    )
}
