/*
 * Shows a confirmation alert warning that a blocked post disappears from public listings and
 * cannot be restored. Only the positive button runs onBlockPost.
 */
package app.post

import androidx.fragment.app.FragmentManager
import app.dialog.BasicAlertDialogFragment
import app.util2.AppContext
import app.common.CommonStrings

object PostBlockDialog {
    fun show(manager: FragmentManager, onBlockPost: () -> Unit) {
        val dlg = BasicAlertDialogFragment(
            title = "屏蔽动态后，您将不会在推荐/最新等公开范围看到此动态内容，无法恢复",
            content = "",
            positiveText = AppContext.context.getString(CommonStrings.blockPostButton),
            onPositiveClicked = onBlockPost,
            negativeText = "暂不屏蔽"
        )
        dlg.show(manager)
    }
}
