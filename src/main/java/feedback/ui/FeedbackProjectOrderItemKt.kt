/*
 * Renders one project order as a tappable card showing the project name and, when a deadline
 * string is supplied, a dimmed line with the deadline text followed by a fixed suffix. The whole
 * card calls onClicked when tapped.
 */
package feedback.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface

@Composable
fun FeedbackProjectOrderItem(
    projectName: String,
    deadlineDate: String,
    modifier: Modifier = Modifier,
    onClicked: () -> Unit,
) {
    val contentPadding = 12.dp

    // clickable precedes padding in the chain, so the 12dp padding on every side is part of the
    // tap area.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                onClick = { onClicked.invoke() },
            )
            .padding(all = contentPadding,),
    ) {
        // 标题
        Text(
            text = projectName,
            color = MaterialTheme.colors.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.text.subtitle1,
        )
        // An empty deadlineDate drops the second line entirely. Any other value, for example "X",
        // is shown as "X" followed by the suffix.
        if (deadlineDate.isNotEmpty()) {
            // 截稿日期
            Text(
                text = "$deadlineDate" +  "截稿",
                modifier = Modifier.padding(
                    top = 4.dp,
                ),
                color = MaterialTheme.colors.onSurface.copy(
                    alpha = GreyAlphaRelatedToOnSurface.a4,
                ),
                style = AppTheme.text.caption,
            )
        }

    }
}
