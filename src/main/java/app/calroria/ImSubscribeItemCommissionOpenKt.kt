/*
 * Renders the body of a subscription notice that an artist has opened commissions.
 * ImSubscribeItemCommissionOpen passes the title and theme to IMSubscribeItemScaffold and sets
 * openArtistDetail as the view action. It supplies ArtistInfo as the content only when an artist
 * is present. ArtistInfo lays out the avatar, the name (turned into a BasicUser by toBasicUser),
 * and an optional grade tag and achievement badge.
 */
package app.calroria

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.repository2.LoginManager
import app.image.Avatar as UserAvatar
import androidx.compose.ui.platform.LocalInspectionMode
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.im_base.CommissionOpenArtist
import com.netease.huajia.im_base.SubscribeTheme
import com.netease.huajia.route.UserDetailRouter
import app.tag.selectable.UserTagView
import app.text2.UserName
import app.theme.AppTheme
import achievement.badge.ui.UserAchievementBadge

@Composable
fun ImSubscribeItemCommissionOpen(
    modifier: Modifier = Modifier,
    title: String,
    artist: CommissionOpenArtist?,
    theme: SubscribeTheme? = null,
) {
    // The context is read here during composition, because the click lambda runs later, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    IMSubscribeItemScaffold(
        modifier = modifier,
        title = title,
        theme = theme,
        onViewContentClicked = {
            openArtistDetail(artist, context)
        },
        content = if (artist != null) {
            { ArtistInfo(artist) }
        } else {
            null
        }
    )
}

private fun openArtistDetail(
    artist: CommissionOpenArtist?,
    context: Context,
) {
    // fromPage marks the special-follow subscription feed as the page that opened the user detail.
    UserDetailRouter.openUserDetail(
        context = context,
        fromPage = UserDetailRouter.FromPage.SPECIAL_FOLLOW_SUBSCRIBE,
        uid = artist?.uid,
    )
}

@Composable
private fun ArtistInfo(
    artist: CommissionOpenArtist,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.fillMaxWidth()
    ) {
        // The avatar's end padding is 6dp and the column's start padding is 0dp, so the gap
        // between the picture and the name is exactly 6dp.
        UserAvatar(
            url = artist.avatar,
            size = 32.dp,
            spacePadding = PaddingValues(start = 8.dp, top = 8.dp, end = 6.dp, bottom = 8.dp),
            frameBackgroundUrl = artist.avatarFrame,
            withFrame = true,
        )
        // weight(1f) gives the column the width left after the avatar, so a long name is
        // ellipsized instead of pushing the layout wider.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 0.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            UserName(
                user = artist.toBasicUser(),
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = AppTheme.text.subtitle2,
            )
            // The row is built only when a tag or a badge exists, so no empty line is left under
            // the name with the column's 4dp spacing.
            if (artist.achievementBadge != null || artist.artistGradeTag != null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    artist.artistGradeTag?.let {
                        UserTagView(
                            it,
                            padding = PaddingValues(horizontal = 4.dp, vertical = 2.dp),
                            minHeight = 18.dp,
                        )
                    }
                    artist.achievementBadge?.let {
                        // In a preview (inspection mode), LoginManager is not called, and the
                        // badge is drawn as not enabled.
                        val isCurrentUser = if (LocalInspectionMode.current) {
                            false
                        } else {
                            // isEnabled is true only when the artist's uid matches the signed-in
                            // account.
                            LoginManager.matchesAccount(uid = artist.uid)
                        }
                        // The 4dp start padding separates the badge from the grade tag when both
                        // are shown. clickable is false, so taps on the badge do nothing.
                        UserAchievementBadge(
                            modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                            isEnabled = isCurrentUser,
                            achievementBadgeDetail = it,
                            clickable = false,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Most fields are copied by the same name. nameColor and nameColorDark are mapped to nameColorHex
 * and nameColorDarkHex.
 */
private fun CommissionOpenArtist.toBasicUser() = BasicUser(
    uid = uid, name = name, avatar = avatar, avatarFrame = avatarFrame, hasRoll = hasRoll, vipStatus = vipStatus,
    nameColorHex = nameColor, nameColorDarkHex = nameColorDark,
)
