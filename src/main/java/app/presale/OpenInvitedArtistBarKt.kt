/*
 * Shows a strip of artists whose commission invitations are open now or have a set opening time,
 * and shows nothing when the list is null or empty. The header row holds a title and a clickable
 * calendar link that opens the full invited-artist list. Below it, a LazyRow builds one fixed-size
 * card per artist, and tapping a card opens that artist's user detail page. The composables read
 * the Android Context from LocalContext while composing and pass it into the click lambdas, which
 * run outside composition.
 */
package app.presale

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import android.content.Context
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.artists.model.Artist.Companion.toBasicUser
import com.netease.huajia.artists.model.ArtistSubType
import com.netease.huajia.route.UserDetailRouter
import app.image.Avatar
import app.text2.UserName
import app.theme.AppTheme
import app.interaction.clickableHuajia
import com.netease.huajia.R
import app.route.CalleDor
import app.category.ListPage
import app.text.TimeFormatter
import compose.withAlpha

/**
 * One 94×82 dp card with rounded corners: an optional level badge fills the background, and a
 * centred column on top holds the avatar, the name and an invitation status line.
 */
@Composable
private fun ArtistItem(
    artist: Artist
) {
    // The click callback cannot read a CompositionLocal, so the context is captured here during
    // composition.
    val context = LocalContext.current
    Box(modifier = Modifier
        .size(width = 94.dp, height = 82.dp)
        .clip(shape = RoundedCornerShape(4.dp))
        .background(AppTheme.colors.background)
        .clickableHuajia("邀请画师点击"){
            openArtistDetail(artist, context)
        }
    ) {
        // Only the Excellent and Good subtypes have badge drawables; any other subtype gives null,
        // and then no image is drawn.
        val icon = when(artist.artistSubType) {
            ArtistSubType.Excellent -> R.drawable.badge_excellent
            ArtistSubType.Good -> R.drawable.badge_good
            else -> null
        }

        // level badge drawn behind the item content
        if(icon != null){
            // Drawn before the Column, so the badge sits underneath it; the 1.5 dp inset keeps it
            // inside the card's rounded edge.
            Image(
                painter = painterResource(icon),
                contentDescription = "",
                modifier = Modifier.fillMaxSize().padding(1.5.dp).clip(RoundedCornerShape(4.dp)),
                contentScale = ContentScale.Fit
            )
        }

        Column(modifier = Modifier
            .align(Alignment.Center)
            .padding(horizontal = 4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            Avatar(
                url = artist.avatar,
                size = 32.dp,
                spacePadding = PaddingValues(4.dp),
                frameBackgroundUrl = artist.avatarFrame,
                withFrame = true,
            )

            UserName(
                user = artist.toBasicUser(),
                color = AppTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = AppTheme.text.caption
            )

            // Status line: openInvited == true shows the "open now" string, and null or false
            // falls through. Failing that, a start time in seconds is formatted and followed by a
            // narrow no-break space (U+202F) and a suffix string. With neither, the text is empty.
            Text(
                text = if (artist.openInvited ==true) stringResource(R.string.open_invited_now) else if (artist.commissionOpenInvitedTimeTsSecs != null) {
                    // The timestamp is in seconds and is multiplied by 1000 to get milliseconds,
                    // e.g. 1700000000 becomes 1700000000000.
                    TimeFormatter.formatDateTime(artist.commissionOpenInvitedTimeTsSecs!! * 1000, false, true, true, true) +
                        "\u202f" + stringResource(R.string.open_invited_time_suffix)
                } else {
                    ""
                },
                modifier = Modifier.padding(top = 2.dp),
                color = AppTheme.colors.primary,
                style = AppTheme.text.caption
            )
        }
    }

}

/**
 * Opens the artist's user detail by id, tagged with FromPage.OTHER as the source.
 */
private fun openArtistDetail(
    artist: Artist,
    context: Context
) {
    UserDetailRouter.openUserDetail(
        context, UserDetailRouter.FromPage.OTHER, uid = artist.id)
}


/**
 * Public entry point; the caller's modifier is applied to the outer tinted column, which has a 6
 * dp rounded background.
 */
@Composable
fun OpenInvitedArtistBar(
    modifier: Modifier,
    list: List<Artist>?
) {
    val context = LocalContext.current
    // The early return emits no UI at all, so the caller's modifier and background are skipped
    // too.
    if (list.isNullOrEmpty()) return
    Column(
        modifier = modifier.fillMaxWidth()
            .background(AppTheme.colors.primary.withAlpha(0.1f), RoundedCornerShape(6.dp))
            .padding(8.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                stringResource(R.string.open_invited_artists),
                color = AppTheme.colors.onBackground,
                style = AppTheme.text.body2
            )

            // The whole icon-text-arrow group is one click target that opens the invitation
            // calendar.
            Row (modifier = Modifier.clickableHuajia("邀请日历跳转")
                { openAllArtists(context) }, verticalAlignment = Alignment.CenterVertically){
                Icon(
                    painterResource(R.drawable.ic_calendar),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color.Gray
                )
                Text(
                    stringResource(R.string.invitation_calendar),
                    modifier = Modifier.padding(start = 4.dp),
                    color = AppTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                    style = AppTheme.text.body2
                )
                Icon(
                    painterResource(R.drawable.ic_arrow_right),
                    contentDescription = null,
                    tint = AppTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                )
            }
        }


        // Each artist becomes one ArtistItem with 8 dp gaps between them; items are identified by
        // position because no key is given.
        LazyRow(
            modifier = Modifier.padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(list) { artist ->
                ArtistItem(artist)
            }
        }


    }
}

private fun openAllArtists(context: Context) {
    // Opens the full list on the ALL_ARTIST tab, with HOME_PRESALE_PRODUCT passed as the list
    // page.
    CalleDor.openAllInvitedArtist(context, CalleDor.ArtistTab.ALL_ARTIST, ListPage.HOME_PRESALE_PRODUCT)
}
