package product.listing.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dialog.textInputDialog
import app.listing.StringIds

/**
 * Shows the text input dialog prefilled with dimension.
 */
@Composable
fun ProductDimensionCustomDialog(
    show: Boolean,
    dimension: String,
    onFinishClicked: (String)->Unit,
    setShowToFalse: ()->Unit,
) {
    textInputDialog(
        show = show,
        title = stringResource(StringIds.customDimensionTitle),
        hint=stringResource(StringIds.customDimensionHint),
        text = dimension,
        onNegative={
            setShowToFalse()
        },
        onPositive = {
            if(it.length > 0) {
                onFinishClicked(it)
            }
            setShowToFalse()
        })
}
