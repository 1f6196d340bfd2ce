/*
 * Picks the text and background colors for a status tag from whose turn it is to act, then passes
 * the drawing to StatusTag. Nothing is drawn for null or blank text.
 */
package projectlist.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.order.types.WaitActionType
import app.projects.ui.StatusTag
import app.theme.AppTheme

@Composable
internal fun showStatusTag(
    text: String?,
    waitActionType: WaitActionType?,
    modifier: Modifier = Modifier,
    color: Color? = null
) {
    if (text.isNullOrBlank()) return
    // Each branch pairs a text color with a background color, and a caller-supplied color replaces
    // only the background. For example, WAIT_FOR_MY_ACTION with color null gives the error color
    // over the error color at 0.1 alpha.
    val (textColor, backgroundColor) = when (waitActionType) {
        WaitActionType.WAIT_FOR_MY_ACTION -> AppTheme.colors.error to
            (color ?: AppTheme.colors.error.copy(alpha = 0.1f))
        WaitActionType.WAIT_FOR_OPPOSITE_ACTION -> MaterialTheme.colors.secondary to
            (color ?: MaterialTheme.colors.secondary.copy(alpha = 0.1f))
        // A null type is handled like OTHER_ACTION: MaterialTheme onSurface at the secondary text
        // alpha, over AppTheme onSurface at 0.06 alpha.
        WaitActionType.OTHER_ACTION, null -> MaterialTheme.colors.onSurface
            .copy(alpha = AppTheme.textAlphaOnBackground.secondary) to
            (color ?: AppTheme.colors.onSurface.copy(alpha = 0.06f))
    }

    StatusTag(
        statusDescription = text,
        color = textColor,
        modifier = modifier,
        backgroundColor = backgroundColor
    )
}
