/*
 * Asks the user to confirm deleting an artwork file. The dialog is shown while
 * viewModel.previewOrderFile is non-null. Confirming removes that file by id through
 * removeOrderFile, and cancelling or dismissing clears previewOrderFile. The private content
 * composable only fills baseAlertDialog with the title, body and button strings.
 */
package productdelivery

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.dialog.baseAlertDialog
import common.CommonStrings
import androidx.compose.ui.text.AnnotatedString
import delivery.AutoDeliverySettingViewModel
import deliveryres.DeliveryStrings

@Composable
fun DeleteArtworkConfirmDialog(viewModel: AutoDeliverySettingViewModel){
    val orderFile = viewModel.previewOrderFile.value
    // Keyed on the file, so a newly selected file reopens the dialog with fresh visibility state.
    val showDialog = remember(orderFile) {
        mutableStateOf(orderFile != null)
    }

    DeleteArtworkDialogContent(
        showDialog,
        onConfirm = {
            if(orderFile != null){
                viewModel.removeOrderFile(orderFile.id)
            }
        },
        onDismiss = {
            viewModel.previewOrderFile.value = null
        }
    )
}




@Composable
private fun DeleteArtworkDialogContent(
    showDialog: MutableState<Boolean>,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit = {}
){
    // Dismissing from outside calls the same callback as the cancel button. With the default empty
    // callback, both do nothing.
    baseAlertDialog(
        showDialog,
        title = stringResource(DeliveryStrings.deleteArtworkTitle),
        content =  AnnotatedString(stringResource(DeliveryStrings.deleteArtworkContent)),
        positiveText = stringResource(CommonStrings.confirm),
        onPositiveCallBack = onConfirm,
        negativeText = stringResource(CommonStrings.cancel),
        onNegativeCallBack = onDismiss,
        onDismissCallBack = onDismiss

    )
}
