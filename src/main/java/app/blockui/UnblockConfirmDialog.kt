/*
 * The Compose unblock confirmation: it composes basicAlertDialog only while shouldShow is true,
 * and it clears that flag itself on dismiss or confirm.
 */
package app.blockui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import block.repository.BlockStrings
import common.CommonStrings
import app.dialog.basicAlertDialog

@Composable
fun UnblockConfirmDialog(
    shouldShow: MutableState<Boolean>,
    onUnblock: ()-> Unit
) {
    // The flag is cleared before onUnblock runs. The dialog therefore leaves on the next
    // recomposition, unless onUnblock sets the flag back to true.
    if (shouldShow.value) basicAlertDialog(
        onDismiss = { shouldShow.value = false },
        title = stringResource(BlockStrings.unblockTitle),
        description = AnnotatedString(stringResource(BlockStrings.unblockDescription)),
        positiveText = stringResource(BlockStrings.unblockButton),
        onPositiveClicked = { shouldShow.value = false; onUnblock() },
        negativeText = stringResource(CommonStrings.unblockDialogOption)
    )
}
