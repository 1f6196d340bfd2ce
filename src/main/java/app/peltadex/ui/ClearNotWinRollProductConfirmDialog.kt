/*
 * Shows a confirmation dialog that is driven by the caller's shouldShow state and runs
 * clearNotWinRollProducts when the default button is pressed; the dismiss button only closes it.
 */
package app.peltadex.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.AnnotatedString
import app.dialog.baseAlertDialog

@Composable
fun ClearNotWinRollProductsConfirmDialog(
    shouldShow: MutableState<Boolean>,
    clearNotWinRollProducts: () -> Unit,
) {
    baseAlertDialog(
        shouldShow = shouldShow,
        title = "清除未中选橱窗",
        text = AnnotatedString("未中选、已下架橱窗，都将会被删除。"),
        defaultButtonText = "清除",
        onDefaultButtonClicked = clearNotWinRollProducts,
        dismissButtonText = "我再想想",
    )
}
