/*
 * Shows the block confirmation as a fragment dialog, resolving its texts through the
 * application-wide context so callers only pass a FragmentManager.
 */
package app.blockui

import androidx.fragment.app.FragmentManager
import app.util2.AppContext
import block.repository.BlockStrings
import common.CommonStrings
import app.dialog.BasicAlertDialogFragment as CommonDialog

object BlockDialogLauncher {
    fun showBlockDialog(onBlock: () -> Unit, fragmentManager: FragmentManager) {
        // The positive label comes from CommonStrings and the negative label from BlockStrings.
        // Only the positive button is given a callback, and that callback is onBlock.
        val newDialog = CommonDialog(
            title = AppContext.appContext.getString(BlockStrings.blockTitle),
            description = AppContext.appContext.getString(BlockStrings.blockDescription),
            positiveText = AppContext.appContext.getString(CommonStrings.blockDialogOption),
            onPositiveClicked = onBlock,
            negativeText = AppContext.appContext.getString(BlockStrings.blockButton)
        )
        newDialog.show(fragmentManager)
    }
}
