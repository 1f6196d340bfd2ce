/*
 * Asks the user to confirm deleting the order file currently selected in the view model, and on
 * confirm launches the deletion with that file's id. The selected file drives visibility: a
 * non-null selection opens the dialog, and dismissing it clears the selection back to null.
 */
package app.projectdetail.ui

import app.projectdetail.vm.ReceivedOrderDetailViewModel
import app.projectdetail.res.ProjectDetailStrings
import app.dialog.baseAlertDialog
import common.CommonStrings
import com.netease.huajia.orders_base.model.OrderFile
import kotlinx.coroutines.launch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.viewmodel.compose.viewModel

@Composable
fun DeleteArtworkConfirmDialog(
    viewModel: ReceivedOrderDetailViewModel = viewModel()
) {
    // The scope is tied to this composition, so a deletion still running when the dialog leaves
    // the composition is cancelled with it.
    val scope = rememberCoroutineScope()
    val file: OrderFile? = viewModel.getSelectedFile().value
    // Keyed on the file so each change of selection rebuilds the flag: picking a file yields true
    // and opens the dialog, while clearing it to null yields false and keeps it closed.
    val showDialog = remember(file) { mutableStateOf(file != null) }

    baseAlertDialog(
        show = showDialog,
        title = stringResource(ProjectDetailStrings.deleteArtworkTitle),
        content = AnnotatedString(stringResource(ProjectDetailStrings.deleteArtworkMessage)),
        positiveText = stringResource(CommonStrings.confirm),
        onPositiveCallBack = {
            file ?: return@baseAlertDialog
            scope.launch { viewModel.deleteOrderFile(file.id) }
        },
        negativeText = stringResource(CommonStrings.cancel),
        onNegativeCallBack = {},
        onDismissCallBack = {
            viewModel.getSelectedFile().value = null
        },
    )
}
