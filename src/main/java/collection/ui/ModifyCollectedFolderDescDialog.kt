/*
 * Shows a loading dialog whose visibility follows the view model's form-state flag; the public
 * entry point only forwards to the private content function.
 */
package collection.ui

import androidx.compose.runtime.Composable
import app.dialog.showLoadingDialog
import collection.vm.ModifyCollectedFolderInfoViewModel

object ModifyCollectedFolderDescDialog {
    @Composable
    fun showModifyDescDialog(viewModel: ModifyCollectedFolderInfoViewModel) = modifyDescDialogContent(viewModel)

    @Composable
    private fun modifyDescDialogContent(viewModel: ModifyCollectedFolderInfoViewModel) {
        showLoadingDialog(boolean = viewModel.formState.showLoadingDialog.value)
    }
}
