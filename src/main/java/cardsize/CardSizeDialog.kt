package cardsize

import androidx.compose.runtime.Composable
import dialog.BasicAlertDialog

/**
 * The settings page's showcase card-size dialog. The store's grid sizes its cards by the screen's width
 * (products.ui.ProductGridColumns), with no size to choose, so the dialog says so.
 */
@Composable
fun CardSizeDialog(show: Boolean, onDismiss: () -> Unit) {
    if (!show) return
    BasicAlertDialog(title = "橱窗商品卡片大小随屏幕宽度调整", onDismissRequest = onDismiss, confirmText = "知道了")
}
