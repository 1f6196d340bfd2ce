/*
 * Lays out a project message as one row: a 53 dp cover loaded from the message URL, then a title
 * and a content line beside it. The text takes the remaining width through weight(1f), and each
 * line is cut to one line with an ellipsis.
 */
package chat.viewholder

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.netease.huajia.im_base.model.custommsg.ProjectMessage
import app.image.Thumbnail as RemoteImage
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.theme.AppTheme
import compose.withAlpha
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row

/**
 * The image and the text block are spaced 10 dp apart and centred vertically against each other.
 */
@Composable
internal fun ItemLayout(message: ProjectMessage) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 封面图
        RemoteImage(
            url = message.url,
            width = 53.dp,
            defaultHeight = 53.dp,
        )

        // 文字部分
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.CenterStart,
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // A null title becomes an empty string, so this Text still takes one line height
                // and the block's height stays the same.
                Text(
                    text = message.title ?: "",
                    style = AppTheme.text.h6,
                    color = MaterialTheme.colors.onSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The content line is dimmed with the secondary text alpha. A null value is shown
                // as an empty line, as with the title.
                Text(
                    text = message.content ?: "",
                    style = AppTheme.text.body2,
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
