/*
 * Shows a bottom-sheet dialog of actions for a comment: a reply row, a delete row only when the
 * comment is the user's own, and a cancel bar. CommentActionSheet wraps the reply and delete
 * callbacks so each one then calls setShouldShowToFalse, and it also hands that callback to
 * BottomSheetDialog and uses it directly as the cancel action. CommentActionSheetContent lays out
 * the rows. ActionRow and BottomCancelBar draw the tappable areas. Whether the sheet is shown is
 * decided by the caller, and the sheet only calls back to hide it.
 */
package comment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import compose.paddingAllInt
import app.dialog.BottomSheetDialog
import app.interaction.clickableHuajia
import app.res3.FeedStringIds as StringIds
import app.ui.spacer.FilledWeakSpacer
import app.theme.AppTheme

/**
 * Full-width 56dp tappable row with centered text, where label goes to clickableHuajia along with
 * the click handler.
 */
@Composable
private fun ActionRow(text: String, color: Color, label: String, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clickableHuajia(label, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = color,
            style = MaterialTheme.typography.body1
        )
    }
}

/**
 * Cancel button below the action rows, shown on a rounded background with 12dp of padding around it.
 */
@Composable
private fun BottomCancelBar(onCancel: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Spacer that separates the action rows from the cancel button.
        FilledWeakSpacer()
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .paddingAllInt(12),
            contentAlignment = Alignment.Center
        ) {
            // The tappable area is the inner 48dp box, so the 12dp padding around it does not
            // react to taps.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .background(AppTheme.colors.background, RoundedCornerShape(4.dp))
                    .clickableHuajia("", onClick = onCancel),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(StringIds.cancel),
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                    style = AppTheme.text.body2
                )
            }
        }
    }
}

@Composable
fun CommentActionSheet(
    isOwnComment: Boolean,
    onReplyClicked: () -> Unit,
    onDeleteClicked: () -> Unit,
    setShouldShowToFalse: () -> Unit
) {
    val content: @Composable () -> Unit = @Composable {
        // Each action also dismisses the sheet
        val onReplyAndCancel: () -> Unit = {
            onReplyClicked()
            setShouldShowToFalse()
        }
        // The caller's delete handler runs before the hide callback, so the sheet is still marked
        // as shown while that handler runs.
        val onDeleteAndCancel: () -> Unit = {
            onDeleteClicked()
            setShouldShowToFalse()
        }
        // Cancel gets setShouldShowToFalse unwrapped, since it has no action of its own.
        CommentActionSheetContent(isOwnComment, onReplyAndCancel, onDeleteAndCancel, setShouldShowToFalse)
    }
    BottomSheetDialog(true, setShouldShowToFalse, dismissOnClickOutside = true, content = content)
}

@Composable
private fun CommentActionSheetContent(
    isOwnComment: Boolean,
    onReply: () -> Unit,
    onDelete: () -> Unit,
    onCancel: () -> Unit
) {
    // The 24dp top padding and 24dp spacing put the same gap above the action rows and between
    // them and the cancel bar.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 0.dp, top = 24.dp, end = 0.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            ActionRow(stringResource(StringIds.reply), MaterialTheme.colors.onSurface, "", onReply)
            // When isOwnComment is false, only the reply row and the cancel bar appear.
            if (isOwnComment) {
                ActionRow(stringResource(StringIds.delete), AppTheme.colors.error, "", onDelete)
            }
        }
        BottomCancelBar(onCancel)
    }
}
