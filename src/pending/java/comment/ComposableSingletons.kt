/*
 * Holds two composable lambdas as object fields, so each is created once. One is a trailing icon
 * for the comment input bar, tinted with the primary text colour and padded 12dp at the start. The
 * other is a private preview that renders CommentInputBar with fixed arguments.
 */
package comment

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import icons.Drawables
import app.mention.MentionEditor
import app.comment.state.CommentInputBarState
import app.theme.AppTheme

internal object ComposableSingletons {
    val inputBarTrailingLambda: @Composable () -> Unit = @Composable {
        Icon(
            painter = painterResource(Drawables.commentInputIcon),
            contentDescription = null,
            tint = AppTheme.text.colors.primary,
            modifier = Modifier.padding(start = 12.dp)
        )
    }

    private val inputBarPreviewLambda: @Composable () -> Unit = @Composable {
        val state = CommentInputBarState()
        // The preview builds a fresh state and an editor capped at 500 characters each time it
        // composes.
        val mentionEditor: MentionEditor = MentionEditor(maxLength = 500)
        CommentInputBar(
            state,
            mentionEditor,
            "",
            {},
            false,
            "128",
            "0",
            {},
            {}
        )
    }
}
