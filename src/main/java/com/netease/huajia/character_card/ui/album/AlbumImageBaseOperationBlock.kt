/*
 * Shows a delete-confirmation dialog whenever the shared state holds dialog data, and on confirm
 * starts the delete request in a coroutine tied to this composable. The state object drives
 * everything: setting its dialogData elsewhere opens the dialog, and both dismissing and
 * confirming clear it, which closes the dialog on the next recomposition.
 */
package com.netease.huajia.character_card.ui.album

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import common.CommonStrings
import androidx.compose.ui.text.AnnotatedString
import app.dialog.basicAlertDialog
import com.netease.huajia.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun AlbumImageBaseOperationBlock(
    state: AlbumImageBaseOperationState
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    if (state.dialogData != null) {
        basicAlertDialog(
            title = "",
            description = AnnotatedString(stringResource(id = R.string.delete_convert_failed_image_confirm)),
            positiveText = stringResource(id = CommonStrings.confirm),
            negativeText = stringResource(id = CommonStrings.cancel),
            onDismiss = {
                dismissDialog(state)
            },
            onPositiveClicked = {
                confirmDelete(state, scope, context)
            }
        )
    }
}

private fun dismissDialog(state: AlbumImageBaseOperationState) {
    state.dialogData = null
}

private fun confirmDelete(
    state: AlbumImageBaseOperationState,
    scope: CoroutineScope,
    context: Context,
) {
    // The coroutine captures this local copy, so clearing state.dialogData right after the launch
    // does not affect the request, and the dialog closes before the network call finishes.
    val dialogData = state.dialogData ?: return
    scope.launch {
        state.deleteImages(
            context,
            dialogData.albumId,
            dialogData.originalImages,
            listOf(dialogData.imageConfirmToDelete)
        ) {
                dialogData.onDeleteSuccess()
        }
    }
    state.dialogData = null
}
