package app.blockui

import androidx.fragment.app.FragmentManager
import app.dialog.BasicAlertDialogFragment

/** Written from its caller (my roll list's order preview, refused for a blocked user): the message in the app's alert, one button. */
object ErrorMessageDialog {
    fun showErrorMessage(fragmentManager: FragmentManager, message: String) {
        BasicAlertDialogFragment.create(message = message, confirmButtonText = "知道了").show(fragmentManager)
    }
}
