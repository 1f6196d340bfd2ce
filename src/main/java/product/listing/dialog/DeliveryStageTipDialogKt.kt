/*
 * Shows the delivery-stage tip as a bottom sheet that is visible exactly while the caller's
 * visible flag is true. The sheet's dismiss and the close icon both call setShouldShowToFalse, so
 * the caller must clear its own flag there for the sheet to hide. The tip text lives in the top
 * bar, and both the body and the bottom bar are empty.
 */
package product.listing.dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.button2.AppCloseIcon
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.listing.StringIds
import app.theme.AppTheme
import app.productlisting.ui.title

@Composable
fun DeliveryStageTipDialog(visible: Boolean, setShouldShowToFalse: () -> Unit) {
    BottomSheetDialog(
        show = visible,
        onDismiss = setShouldShowToFalse,
    ) {
        BottomSheetDialogScaffold(
            topBar = {
                Box(
                    Modifier.fillMaxWidth()
                        .padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 0.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The icon sits at TopStart inside the Box. The text below reserves 52dp on
                    // each side, so the centered title stays clear of the icon's corner.
                    AppCloseIcon(onClick = setShouldShowToFalse)
                    // The text is centered by both its alignment and TextAlign, so longer tip text
                    // wraps evenly between the paddings.
                    Text(
                        text = stringResource(StringIds.deliveryStageTip),
                        modifier = Modifier.fillMaxWidth()
                            .padding(horizontal = 52.dp, vertical = 8.dp)
                            .align(Alignment.TopCenter),
                        textAlign = TextAlign.Center,
                        color = MaterialTheme.colors.onSurface,
                        style = AppTheme.text.title,
                    )
                }
            },
            bottomBar = {},
        ) {}
    }
}
