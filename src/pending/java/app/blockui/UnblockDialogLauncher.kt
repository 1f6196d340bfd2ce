/*
 * Builds the unblock confirmation as a fragment dialog and resolves its strings with the caller's
 * Context rather than a shared application context. The positive button runs onUnblock, and the
 * dialog is shown through the given manager.
 */
package app.blockui

import android.content.Context
import androidx.fragment.app.FragmentManager
import block.repository.BlockStrings
import common.CommonStrings
import dialog.CommonDialog

object UnblockDialogLauncher {
    fun showUnblockDialog(context: Context, onUnblock: () -> Unit, fragmentManager: FragmentManager) {
        val newDialog = CommonDialog(
            title = context.getString(BlockStrings.unblockTitle),
            description = context.getString(BlockStrings.unblockDescription),
            positiveText = context.getString(BlockStrings.unblockButton),
            onPositiveClicked = onUnblock,
            negativeText = context.getString(CommonStrings.unblockDialogOption)
        )
        newDialog.show(fragmentManager)
    }
}
