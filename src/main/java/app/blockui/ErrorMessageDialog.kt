/*
 * Pops a fragment dialog whose title is the error text, with a fixed acknowledgement button and a
 * close button.
 */
package app.blockui

import androidx.fragment.app.FragmentManager
import app.dialog.BasicAlertDialogFragment as CommonDialog

object ErrorMessageDialog {
    // 显示错误弹窗
    fun showErrorMessage(manager: FragmentManager, errorText: String) {
        CommonDialog(
                description = "",
                positiveText = "我知道了",
                title = errorText,
                showCloseButton = true
            ).show(manager)
    }
}
