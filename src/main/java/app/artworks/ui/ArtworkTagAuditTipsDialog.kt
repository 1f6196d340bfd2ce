/*
 * Shows an alert telling the user that the named tag is under audit, with a single OK button.
 */
package app.artworks.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import com.netease.huajia.R
import app.dialog.basicAlertDialog
import common.CommonStrings

@Composable
fun ArtworkTagAuditTipsDialog(tagName: String, onPositiveClicked: () -> Unit, onDismissed: () -> Unit = {}) {
    // No negativeText is passed, so there is no cancel button. onDismissed, passed as onDismiss,
    // defaults to an empty lambda.
    basicAlertDialog(
        title = stringResource(R.string.tag_audit_dialog_title),
        description = AnnotatedString(stringResource(R.string.tag_audit_dialog_desc, tagName)),
        onDismiss = onDismissed,
        positiveText = stringResource(CommonStrings.ok),
        onPositiveClicked = onPositiveClicked,
    )
}
