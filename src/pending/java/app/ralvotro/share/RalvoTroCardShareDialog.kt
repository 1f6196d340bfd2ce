package app.ralvotro.share

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dialog.BottomSheetDialog
import app.ralvotro.detail.RalvoTroDetailViewModel

@Composable
fun RalvoTroCardShareDialog(
    viewModel: RalvoTroDetailViewModel = viewModel(),
    setShouldShowToFalse: () -> Unit,
    onWechatClicked: () -> Unit,
    onSinaClicked: () -> Unit,
    onSaveClicked: () -> Unit
) {
    // Back press closes the sheet but a tap outside does not; the saving state drives the loading
    // display.
    BottomSheetDialog(
        loading = viewModel.saving.value,
        setShouldShowToFalse = setShouldShowToFalse,
        dismissOnBackPress = true,
        dismissOnClickOutside = false
    ) {
        // Finishing inside the scaffold runs the same callback as dismissal, so both paths hide
        // the dialog.
        RalvoTroCardShareDialogScaffold(
            onFinished = setShouldShowToFalse,
            onWechatClicked = onWechatClicked,
            onSinaClicked = onSinaClicked,
            onSaveClicked = onSaveClicked
        )
    }
}
