package dialog

import androidx.compose.runtime.Composable
import app.dialog.showLoadingDialog

/** The app's loading dialog while [visible] (written from PhotoPickerPage, its caller). */
@Composable
fun LoadingDialog(visible: Boolean) {
    showLoadingDialog(visible, dismissOnBackPress = false)
}
