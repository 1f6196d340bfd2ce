/*
 * Shows the card-share options in a bottom sheet that stays open for as long as this composable is
 * composed. The caller closes it through setShouldShowToFalse.
 */
package app.ralvotro.share

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dialog.BottomSheetDialog
import dialog.LoadingDialog
import app.ralvotro.detail.RalvoTroDetailScaffoldViewModel

@Composable
fun RalvoTroCardShareDialog(
    viewModel: RalvoTroDetailScaffoldViewModel = viewModel(),
    setShouldShowToFalse: () -> Unit,
    onWechatClicked: () -> Unit,
    onSinaClicked: () -> Unit,
    onSaveClicked: () -> Unit
) {
    // show is fixed to true; back press dismisses through setShouldShowToFalse, but taps outside
    // do not.
    BottomSheetDialog(
        show = true,
        onDismiss = setShouldShowToFalse,
        dismissOnBackPress = true,
        dismissOnClickOutside = false
    ) {
        // Driven by the ViewModel's saving state, so the loading dialog shows over the sheet while
        // saving is true.
        LoadingDialog(viewModel.saving.value)
        // onFinished reuses the dismiss callback, so finishing closes the sheet the same way a
        // back press does.
        RalvoTroCardShareDialogScaffold(
            onFinished = setShouldShowToFalse,
            onWechatClicked = onWechatClicked,
            onSinaClicked = onSinaClicked,
            onSaveClicked = onSaveClicked
        )
    }
}
