package artists.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.route.CalleDor
import app.theme.AppTheme
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Below an invited-schedule artist (written from its caller, CalleDorArtistPage): whether the
 * artist takes invitations now, else the day the artist opens them, if known.
 */
@Composable
fun ArtistInvitedInfoBar(
    isOpenInvited: Boolean?,
    commissionOpenInvitedTimeTsMsecs: Long?,
    artistTab: CalleDor.ArtistTab,
) {
    val text = when {
        isOpenInvited == true -> "可邀请"
        commissionOpenInvitedTimeTsMsecs != null ->
            SimpleDateFormat("MM月dd日", Locale.CHINA).format(Date(commissionOpenInvitedTimeTsMsecs)) + " 开放邀请"
        else -> return
    }
    Text(
        text = text,
        color = if (isOpenInvited == true) AppTheme.colors.primary else AppTheme.colors.onBackground,
        style = AppTheme.text.caption,
        modifier = Modifier.padding(top = 6.dp),
    )
}
