/*
 * Shows a notice that the on-sale count limit has been reached, driven by the shared shouldShow
 * state that baseAlertDialog reads. The negative action does nothing, back press and outside taps
 * are off, and confirming runs onConfirm.
 */
package product.listing.dialog

import app.dialog.baseAlertDialog
import app.listing.StringIds
import app.res.CommonStrings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString

@Composable
internal fun OnSaleCountLimitTipsDialog(
    shouldShow: MutableState<Boolean>,
    onConfirm: () -> Unit
) {
    baseAlertDialog(shouldShow = shouldShow,
        title = stringResource(StringIds.onSaleCountLimitTitle),
        text = AnnotatedString(stringResource(StringIds.onSaleCountLimitContent)),
        positiveButtonText = stringResource(CommonStrings.confirm),
        positiveAction = onConfirm,
        negativeAction = {},
        dismissOnBackPress = false,
        dismissOnClickOutside = false)
}
