/*
 * The Compose form of the block confirmation: it passes the same four strings as the fragment
 * launcher, resolved with stringResource, to baseAlertDialog along with shouldShow.
 */
package app.blockui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import block.repository.BlockStrings
import common.CommonStrings
import app.dialog.baseAlertDialog

@Composable
fun BlockUserDialog(
    shouldShow: MutableState<Boolean>,
    onBlock: ()-> Unit
) {
    // Visibility is left to baseAlertDialog, which receives the state itself. This function
    // neither checks the flag nor resets it.
    baseAlertDialog(
        shouldShow = shouldShow,
        title = stringResource(BlockStrings.blockTitle),
        text = AnnotatedString(stringResource(BlockStrings.blockDescription)),
        defaultButtonText = stringResource(CommonStrings.blockDialogOption),
        onDefaultButtonClicked = onBlock,
        dismissButtonText = stringResource(BlockStrings.blockButton)
    )
}
