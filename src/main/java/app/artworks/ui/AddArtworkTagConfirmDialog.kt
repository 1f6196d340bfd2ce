/*
 * Shows a confirmation alert before adding a number of artworks to a named tag, with a confirm
 * button and a shared cancel button.
 */
package app.artworks.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import com.netease.huajia.R
import app.dialog.basicAlertDialog
import common.CommonStrings

@Composable
fun AddArtworkTagConfirmDialog(
    count: Int,
    tagName: String,
    onPositiveClicked: () -> Unit,
    onDismissed: () -> Unit = {}
) {
    basicAlertDialog(
        title = stringResource(R.string.tag_add_artwork_dialog_title),
        description = AnnotatedString(stringResource(R.string.tag_add_artwork_dialog_desc, count, tagName)),
        onDismiss = onDismissed,
        positiveText = stringResource(R.string.tag_add_artwork_dialog_confirm),
        onPositiveClicked = onPositiveClicked,
        negativeText = stringResource(CommonStrings.cancel)
    )
}
