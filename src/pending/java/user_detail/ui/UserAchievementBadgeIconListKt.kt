/*
 * Lays out achievement badge icons in one horizontal row, spaced by spacing (4dp by default) and
 * centered vertically. Each badge is drawn as a circular thumbnail loaded from its iconUrl at a
 * fixed 24×24dp size. Tapping a thumbnail passes that badge to onBadgeClick, which does nothing by
 * default.
 */
package user_detail.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import app.image.thumbnail
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail

@Composable
fun UserAchievementBadgeIconList(
    badges: List<AchievementBadgeDetail>,
    modifier: Modifier = Modifier,
    spacing: Dp = 4.dp,
    onBadgeClick: (AchievementBadgeDetail) -> Unit = {}
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Adds one thumbnail per entry, in list order; an empty list gives an empty row.
        badges.forEach { badge ->
            thumbnail(
                null,
                url = badge.iconUrl,
                width = badgeSize.width,
                height = badgeSize.height,
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable {
                        // The badge captured for this thumbnail is passed, not an index into the
                        // list.
                        onBadgeClick(badge)
                    },
                contentScale = ContentScale.Companion.b(),
            )
        }
    }
}

/**
 * One size shared by every badge; its width and height go to thumbnail as separate values.
 */
private val badgeSize = DpSize(24.dp, 24.dp)
