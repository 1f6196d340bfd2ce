/*
 * Shows the caller's tips string as the dialog title with a single confirm button. There is no
 * visibility flag, so the caller shows it by composing it and hides it by no longer composing it.
 */
package product.listing.dialog

import app.dialog.basicAlertDialog
import app.res.CommonStrings
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
internal fun OverLimitAutoUnpublishTipsDialog(
    tips: String,
    onConfirm: () -> Unit
) {
    basicAlertDialog(
        title = tips,
        dismissOnBackPress = false,
        dismissOnClickOutside = false,
        confirmText = stringResource(CommonStrings.confirm),
        onConfirm = onConfirm
    )
}
