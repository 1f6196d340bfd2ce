/*
 * Renders one numbered row: a circled badge, the word filling the remaining width, an optional
 * mark icon and an optional delete icon, with a FilledWeakSpacer below the row. The showIcon and
 * showSpace flags switch the two trailing icons on or off separately. Taps on the text go to
 * onClick, if one is given, and taps on the delete icon go to onDeleted.
 */
package app.calroria

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import compose.withAlpha
import app.res2.DrawableRes
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import app.ui.spacer.LineSpacer

@Composable
internal fun ReplyItemContent(
    index: Int,
    word: String,
    onDeleted: () -> Unit,
    showSpace: Boolean,
    showIcon: Boolean,
    modifier: Modifier = Modifier,
    maxLines: Int = Int.MAX_VALUE,
    onClick: (() -> Unit)? = null,
) {
    // The index is zero-based while the badge counts from one, so index 0 shows "1".
    val indexText = (index + 1).toString()
    Column(modifier = modifier.fillMaxWidth().background(MaterialTheme.colors.surface)) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = indexText,
                modifier = Modifier
                    .border(1.dp, AppTheme.colors.content.outline, CircleShape)
                    .padding(horizontal = 5.dp, vertical = 1.5.dp),
                color = MaterialTheme.colors.primary,
                style = AppTheme.text.label,
            )
            // weight(1f) gives the text all the width the badge and icons leave over. With the
            // default maxLines of Int.MAX_VALUE the text wraps freely. A smaller value cuts it
            // with an ellipsis. When onClick is null the clickable is disabled, so the text takes
            // no taps.
            Text(
                text = word,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .clickable(enabled = onClick != null) { onClick?.invoke() }
                    .weight(1f),
                color = MaterialTheme.colors.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = maxLines,
                style = AppTheme.text.body,
            )
            // The mark icon has no click handler and no content description.
            if (showIcon) {
                Icon(
                    painter = painterResource(DrawableRes.drawableMark),
                    contentDescription = null,
                    modifier = Modifier.padding(start = 4.dp).size(16.dp),
                    tint = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.icon)
                )
            }
            // The divider appears only when both trailing icons are present, so it always sits
            // between them.
            if (showIcon && showSpace) {
                LineSpacer(modifier = Modifier.padding(horizontal = 12.dp))
            }
            // The delete icon is switched by showSpace. Its clickable comes after size, so only
            // the 16dp icon area takes the tap, not the 4dp start padding.
            if (showSpace) {
                Icon(
                    painter = painterResource(DrawableRes.drawableDelete),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .size(16.dp)
                        .clickable {
                            onDeleted()
                        },
                    tint = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.icon)
                )
            }
        }
        // This is drawn inside the Column after the Row, so it sits beneath every item.
        FilledWeakSpacer()
    }
}
