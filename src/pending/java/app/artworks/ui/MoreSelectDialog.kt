/*
 * Shows a bottom sheet that lists menu items by title above a cancel button. Tapping an item calls
 * onClick with that item and then setShouldShowToFalse, so the sheet hides after every choice.
 * Cancel only hides it. The caller owns visibility: it passes show in, and the sheet asks it to
 * turn show off through setShouldShowToFalse.
 */
package app.artworks.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.artwork.viewer.ArtworkMenuItem
import app.button2.appSecondaryButtonLarge
import app.dialog.BottomSheetDialog
import app.dialog.DialogDimensions
import app.strings.CommonStrings

@Composable
fun MoreSelectDialog(show: Boolean, paramList: List<ArtworkMenuItem>, setShouldShowToFalse: () -> Unit, onClick: (ArtworkMenuItem) -> Unit) {
    BottomSheetDialog(
        visibleState = show, setShouldShowToFalse = setShouldShowToFalse
    ) {
        // The bottom padding reuses DialogDimensions.iconSize as a spacing value.
        Column(modifier = Modifier.padding(top = 24.dp, bottom = DialogDimensions.iconSize)) {
            // Each item gets its own full-width row, so the whole width is tappable and the title
            // is centred. An empty paramList leaves only the cancel button.
            paramList.forEach { item ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onClick(item); setShouldShowToFalse() },
                    horizontalArrangement = Arrangement.Center,
                ) {
                    Text(
                        item.title, modifier = Modifier.padding(horizontal = 0.dp, vertical = 17.dp), color = MaterialTheme.colors.primary, textAlign = TextAlign.Center, style = MaterialTheme.typography.body1
                    )
                }
            }
            // The cancel row always sits below all the items, with 16dp on the sides and top and
            // none at the bottom.
            Row(modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp)) {
                appSecondaryButtonLarge(
                    text = stringResource(
                        CommonStrings.cancel
                    ), onClick = { setShouldShowToFalse() }
                )
            }
        }
    }
}
