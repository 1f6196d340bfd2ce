package app.blockui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import block.repository.BlockStrings
import common.CommonStrings
import dialog.baseAlertDialog

@Composable
fun BlockUserDialog(
    shouldShow: MutableState<Boolean>,
    onBlock: ()-> Unit
) {
    // Same texts and button roles as BlockDialogLauncher, but shown in Compose while shouldShow is
    // true rather than through a FragmentManager.
    baseAlertDialog(
        shouldShowDialog = shouldShow,
        title = stringResource(BlockStrings.blockTitle),
        description = AnnotatedString(stringResource(BlockStrings.blockDescription)),
        positiveText = stringResource(CommonStrings.blockDialogOption),
        onPositiveClicked = onBlock,
        negativeText = stringResource(BlockStrings.blockButton)
    )
}
