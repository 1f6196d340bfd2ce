/*
 * Pops a fragment dialog with a fixed failure title and the error text as its body, plus an
 * acknowledgement button and a close button.
 */
package app.blockui

import androidx.fragment.app.FragmentManager
import app.dialog.BasicAlertDialogFragment as CommonDialog

object OperationFailedDialog {
    // 显示错误弹窗
    fun showErrorDialog(manager: FragmentManager, errorText: String) {
        CommonDialog(
                description = errorText,
                positiveText = "我知道了",
                title = "操作失败",
                showCloseButton = true
            ).show(manager)
    }
}
