/*
 * Draws a selectable badge card: a centred icon, the badge name, an optional level tag, and a
 * square checkbox in the top-end corner. The badge's subjectColor tints the level tag. Tapping the
 * card calls onClick when one is given and otherwise toggles the check. Tapping the checkbox
 * always toggles it.
 */
package achievement.badge.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.button2.AppSquareCheckBox
import color.ColorParser
import app.image.ImageScene
import app.image2.ImageUrlBuilder
import app.image.thumbnail
import app.theme.AppTheme
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import kotlin.math.roundToInt

@Composable
fun BadgeWithCheckBox(
    badge: AchievementBadgeDetail,
    checked: Boolean,
    onCheckChanged: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    padding: Dp = 4.dp,
    onClick: ((AchievementBadgeDetail) -> Unit)? = null
) {
    val backgroundColor = AppTheme.colors.card
    val includePadding = 14.dp
    val textColor = AppTheme.colors.text
    // The early return happens before anything is emitted, so a badge whose color does not parse
    // takes no space in the layout at all.
    val color = ColorParser.parse(badge.subjectColor) ?: return
    val textOnColor = color
    val backgroundOnColor = color.copy(alpha = 0.1f)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(120.dp)
            .background(backgroundColor, RoundedCornerShape(padding))
            .clickable { onClick?.invoke(badge) ?: onCheckChanged(!checked) },
    ) {
        Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // With the 4x request below, this 60.dp icon asks for a 240 by 240 image.
            val imageSize = 60.dp
            thumbnail(
                // the image is requested at 4x the displayed size
                url = ImageUrlBuilder.build(
                    url = badge.iconUrl,
                    width = (imageSize.value * 4).roundToInt(),
                    height = (imageSize.value * 4).roundToInt(),
                    scene = ImageScene.ARTIST_LIMIT_SELECTOR,
                ),
                width = imageSize,
                height = imageSize,
                modifier = Modifier.fillMaxWidth().size(imageSize),
                contentScale = ContentScale.Fit,
            )
            Text(
                text = badge.name,
                modifier = Modifier.padding(top = 6.dp),
                color = textColor.copy(alpha = AppTheme.contentAlpha.medium),
                style = AppTheme.typography.body
            )
            // The level tag appears only when a level is set. It uses the full subject color for
            // text over the same color at 10% alpha.
            badge.level?.let {
                Text(
                    text = "Lv.$it",
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .background(backgroundOnColor, RoundedCornerShape(4.dp))
                        .padding(horizontal = 6.dp, vertical = 0.dp),
                    color = textOnColor,
                    style = AppTheme.typography.caption
                )
            }
        }
        // The checkbox has its own clickable, so it toggles the check even when onClick is set for
        // the card. Because the padding comes after the clickable, the padded area is part of the
        // touch target. That area extends 14.dp toward the start and the bottom, and 2.dp at the
        // top and the end.
        AppSquareCheckBox(
            checked = checked,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .clickable {
                    onCheckChanged(!checked)
                }
                .padding(
                    start = includePadding,
                    top = 2.dp,
                    end = 2.dp,
                    bottom = includePadding,
                )
        )
    }
}
