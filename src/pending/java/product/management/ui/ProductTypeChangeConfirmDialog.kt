/*
 * Shows a confirm dialog for changing a showcase's product type, only while show is true. Both
 * dismiss and continue reset show through setShowToFalse.
 */
package product.management.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import app.dialog.basicAlertDialog

@Composable
internal fun ProductTypeChangeConfirmDialog(
    show: Boolean,
    currentTypeTitle: String,
    changeTargetTypeTitle: String,
    autoDelivery: Boolean,
    onContinue: () -> Unit,
    setShowToFalse: () -> Unit,
) {
    if (show) {
        // The message names both type titles. When autoDelivery is true, it adds a warning that
        // the auto-delivery artwork setting stops applying. On continue, onContinue runs before
        // the dialog is hidden.
        basicAlertDialog(
            title = "修改橱窗类型",
            text = AnnotatedString(
                "确定将当前的" + currentTypeTitle + "修改为" + changeTargetTypeTitle + "吗？" +
                    if (autoDelivery) "修改后自动发货稿件设置将失效。" else ""
            ),
            dismissText = "我再想想",
            continueText = "继续修改",
            onDismissRequest = {
                setShowToFalse()
            },
            onContinue = {
                onContinue()
                setShowToFalse()
            },
        )
    }
}
