/*
 * Shows an alert whose title and body text come straight from the caller, with a single OK button.
 */
package app.artworks.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.basicAlertDialog
import common.CommonStrings

@Composable
fun ArtworkTagMultipleAddSuccessfulDialog(title: String, desc: String, onPositiveClicked: () -> Unit, onDismissed: () -> Unit = {}) {
    basicAlertDialog(
        title = title,
        description = AnnotatedString(desc),
        onDismiss = onDismissed,
        positiveText = stringResource(CommonStrings.ok),
        onPositiveClicked = onPositiveClicked,
    )
}
