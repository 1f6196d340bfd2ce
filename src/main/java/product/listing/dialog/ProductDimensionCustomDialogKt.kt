/*
 * Shows a text input dialog for a custom dimension, prefilled with the current value, and reports
 * only non-empty confirmed input.
 */
package product.listing.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dialog.TextInputDialog
import app.listing.StringIds

@Composable
fun ProductDimensionCustomDialog(
    show: Boolean,
    dimension: String,
    onFinishClicked: (String)->Unit,
    setShowToFalse: ()->Unit,
) {
    TextInputDialog(
        shouldShow = show,
        title = stringResource(StringIds.customDimensionTitle),
        hint=stringResource(StringIds.customDimensionHint),
        initialText = dimension,
        setShouldShowToFalse = setShowToFalse,
        positiveCallback = {
            if(it.length > 0) {
                // Empty input is not passed on, but the dialog is closed either way, so confirming
                // an empty field just dismisses it.
                onFinishClicked(it)
            }
            setShowToFalse()
        })
}
