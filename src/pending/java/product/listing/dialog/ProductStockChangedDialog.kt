/*
 * Shows a stock-changed alert whose text and confirm label come from string resources, with
 * visibility driven by the caller's shouldShow state.
 */
package product.listing.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import app.dialog.baseAlertDialog
import app.listing.StringIds
import androidx.compose.ui.text.AnnotatedString

@Composable
fun ProductStockChangedDialog(shouldShow: MutableState<Boolean>, onConfirm: () -> Unit) {
    // Back press and outside taps are off, and window dismiss changes are ignored.
    baseAlertDialog(
        shouldShow = shouldShow,
        description = AnnotatedString(stringResource(StringIds.stockChangedDescription)),
        confirmText = stringResource(StringIds.stockChangedConfirm),
        onConfirm = onConfirm,
        onWindowDismissBehaviorChanged = {},
        dismissOnBackPress = false,
        dismissOnClickOutside = false
    )
}
