/*
 * Draws one card row for an order stage: a left column with an optional header line (check icon,
 * title, subtitle, trailing content), an optional bottom caption and a stage-time highlight, plus
 * an optional file thumbnail on the right. Each part is composed only when its input is non-null
 * or non-blank, so callers hide a section by passing null. The selection flag and the click
 * handler reach only the thumbnail, because the row itself has no click modifier.
 */
package app.artwork3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import compose.withAlpha
import app.theme.AppTheme
import app.ui.spacer.LineSpacer
import com.netease.huajia.orders_base.model.OrderFile
import highlight.HighlightStageItemTime
import orderui.AppIcons

@Composable
fun OrderStageItem(
    file: OrderFile?,
    stageId: Long?,
    padding: PaddingValues = PaddingValues(start = 8.dp, top = 4.dp, end = 4.dp, bottom = 4.dp),
    title: String?,
    titleColor: Color = MaterialTheme.colors.onSurface,
    subtitle: String? = null,
    bottomTitle: String? = null,
    showCheckIcon: Boolean = false,
    isSelected: Boolean,
    trailingSlot: (@Composable () -> Unit)? = null,
    onClick: () -> Unit = {}
) {
    // SpaceBetween pushes the thumbnail to the right edge. The clip comes before the background so
    // the card color follows the rounded corners, and the padding comes after it so the spacing
    // stays inside the colored area.
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(4.dp))
            .background(AppTheme.colors.background.card).padding(padding),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The header row is only shown when it has anything to display
            if (showCheckIcon || !title.isNullOrBlank() || !subtitle.isNullOrBlank() || trailingSlot != null) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (showCheckIcon) {
                        Icon(
                            painter = painterResource(AppIcons.check),
                            contentDescription = null,
                            modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 2.dp, bottom = 0.dp),
                            tint = MaterialTheme.colors.onSurface
                        )
                    }
                    // A blank title counts as absent, so a title made only of whitespace shows
                    // nothing.
                    if (!title.isNullOrBlank()) {
                        Text(
                            text = title,
                            color = titleColor,
                            style = AppTheme.text.body
                        )
                    }
                    if (!subtitle.isNullOrBlank()) {
                        // The divider is drawn only when something sits to its left. For example,
                        // with no check icon, a blank title and subtitle "A", the row starts
                        // directly with the caption text and has no leading separator.
                        if (showCheckIcon || !title.isNullOrBlank()) {
                            LineSpacer(Modifier.padding(horizontal = 4.dp))
                        }
                        Text(
                            text = subtitle,
                            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.secondary),
                            style = AppTheme.text.caption
                        )
                    }
                    // The trailing slot comes last in the header row, and its presence alone keeps
                    // the row visible even when every text is blank.
                    trailingSlot?.invoke()
                }
            }

            // The bottom caption uses the same dimmed secondary color and caption style as the
            // subtitle.
            if (!bottomTitle.isNullOrBlank()) {
                Text(
                    text = bottomTitle,
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.secondary),
                    style = AppTheme.text.caption

                )
            }

            // A null stage id hides the time highlight. When it is shown, the column's 4dp spacing
            // plus this 4dp top padding puts it 8dp below the item above.
            stageId?.let { id ->
                HighlightStageItemTime(
                    stageId = id,
                    modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp)
                )
            }
        }

        // Without a file no thumbnail is drawn, and isSelected and onClick then have no effect.
        // The thumbnail is fixed at 56dp wide with its own rounded clip and no inner padding.
        file?.let {
            artworkFileItem(
                modifier = Modifier.width(56.dp).clip(RoundedCornerShape(4.dp)),
                contentPadding = PaddingValues(0.dp),
                file = it,
                selected = isSelected,
                onClick = onClick
            )
        }

    }
}
