/*
 * Renders a full-width, lightly tinted tip card with a title and an optional secondary line on the
 * left. When subtitle2 is non-blank, a primary-colored label with a link icon appears on the
 * right. The same check on subtitle2 also makes the whole card clickable, calling
 * onReviewButtonClicked. Without that label the card ignores taps. The background tint is 0.2
 * alpha in dark mode and 0.05 in light mode.
 */
package app.calroria

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.res2.DrawableRes
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import app.interaction.clickableHuajia

/**
 * The clip and the background both use this shape, so the clipped area and the tint share the same
 * 4 dp corners.
 */
private val tipShape = RoundedCornerShape(4.dp)

@Composable
fun OrderReviewTip(
    title: String,
    subtitle1: String?,
    subtitle2: String?,
    onReviewButtonClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Clipping is chained before any click modifier is appended, so later modifiers are drawn
    // inside tipShape.
    var tipModifier = modifier
        .fillMaxWidth()
        .clip(tipShape)
    // Only the tip with a review entrance reacts to clicks
    if (!subtitle2.isNullOrBlank()) {
        tipModifier = tipModifier.clickableHuajia(subtitle2, onClick = onReviewButtonClicked)
    }
    Row(
        modifier = tipModifier
            .background(
                MaterialTheme.colors.primary.copy(alpha = if (isSystemInDarkMode()) 0.2f else 0.05f),
                tipShape
            )
            .padding(horizontal = 12.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // weight(1f) gives the text column all width left after the label, so a long title wraps
        // instead of pushing the label out.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 0.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Blank texts are skipped entirely so spacedBy adds no gap around an empty Text.
            if (title.isNotBlank()) {
                Text(
                    text = title,
                    style = AppTheme.text.body,
                    color = MaterialTheme.colors.onSurface
                )
            }
            if (!subtitle1.isNullOrBlank()) {
                Text(
                    text = subtitle1,
                    style = AppTheme.text.caption,
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                )
            }
        }
        // The label appears under the same condition that makes the card clickable.
        if (!subtitle2.isNullOrBlank()) {
            Row(
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = subtitle2,
                    style = AppTheme.text.body,
                    color = MaterialTheme.colors.primary
                )
                Icon(
                    painter = painterResource(id = DrawableRes.ic_review_link),
                    contentDescription = null,
                    tint = MaterialTheme.colors.primary
                )
            }
        }
    }
}
