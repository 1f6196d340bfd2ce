package artists.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.route.CalleDor
import app.theme.AppTheme
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Under an invited-schedule artist: the day the artist opens for invitations, when
 * [isOpenInvited] and the time is known. Written from its callers.
 */
@Composable
fun ArtistInvitedInfoBar(
    isOpenInvited: Boolean?,
    commissionOpenInvitedTimeTsMsecs: Long?,
    artistTab: CalleDor.ArtistTab,
) {
    if (isOpenInvited != true || commissionOpenInvitedTimeTsMsecs == null) return
    Text(
        SimpleDateFormat("MM-dd", Locale.getDefault()).format(Date(commissionOpenInvitedTimeTsMsecs)),
        Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
        style = AppTheme.text.caption,
        color = if (artistTab == CalleDor.ArtistTab.FOLLOWED_ARTIST) AppTheme.colors.secondary else AppTheme.colors.primary,
    )
}

/** One day of the invited schedule's date row: its date, highlighted when [isSelected]. */
@Composable
fun DateRangeItem(
    timeMsecs: Long,
    isFollowedArtistTab: Boolean,
    isSelected: Boolean,
    onClick: () -> Unit,
    itemWidth: Modifier,
) {
    val highlight = if (isFollowedArtistTab) AppTheme.colors.secondary else AppTheme.colors.primary
    Column(
        itemWidth
            .background(if (isSelected) highlight.copy(alpha = 0.1f) else AppTheme.colors.surface)
            .clickable(onClick = onClick)
            .padding(vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            SimpleDateFormat("MM-dd", Locale.getDefault()).format(Date(timeMsecs)),
            style = AppTheme.text.caption,
            color = if (isSelected) highlight else AppTheme.colors.onSurface,
        )
    }
}
