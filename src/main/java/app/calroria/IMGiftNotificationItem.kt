/*
 * Renders one gift notification card as a header row, a cropped cover image and a full-width
 * secondary button. The header shows the other party's avatar and name, a caption, and, only for
 * incoming gifts, a status label. isToMe and isSent choose which user, which string resources and
 * which colors appear. Nothing is remembered, so each recomposition re-derives these choices from
 * the parameters. Tapping the user chip opens that user's detail page through UserDetailRouter,
 * and tapping the button calls onClick when one is given.
 */
package app.calroria

import com.netease.huajia.R
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.button2.AppSecondaryButton
import compose.withAlpha
import app.image.Avatar as drawAvatarCard
import app.image.Thumbnail as thumbnail
import app.interaction.clickableHuajia
import app.text2.UserName
import app.theme.AppTheme
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.route.UserDetailRouter

@Composable
fun IMGiftNotificationItem(
    fromUser: BasicUser?,
    toUser: BasicUser?,
    isToMe: Boolean,
    isSent: Boolean,
    cover: Media,
    onClick: (() -> Unit)?
) {
    // The context is read here during composition because the click lambda below runs outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    // A null fromUser or toUser gives null ids and avatars, and these are passed on to the router,
    // avatar and name without any check.
    val fromUserId = fromUser?.uid
    val fromUserAvatar = fromUser?.avatar
    val toUserId = toUser?.uid
    val toUserAvatar = toUser?.avatar
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background, RoundedCornerShape(4.dp))
            .padding(12.dp)
    ) {
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Weight 1f gives this group all the width left after the trailing status text, so
                // the status keeps its natural width.
                Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f, fill = false) lets the chip shrink to its content but never grow
                    // past the space the caption leaves, so a long name is cut short instead of
                    // pushing the caption out.
                    Row(
                        Modifier
                            .weight(1f, fill = false)
                            .clickableHuajia("订阅助手-用户信息") {
                                // Picks the other party: the sender when the gift is addressed to
                                // me, otherwise the recipient. The avatar and name below make the
                                // same choice.
                                val currentUid = if (isToMe) fromUserId else toUserId
                                UserDetailRouter.openUserDetail(context, UserDetailRouter.FromPage.IM, uid = currentUid)
                            },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        val avatarUri = (if (isToMe) fromUserAvatar else toUserAvatar)
                        drawAvatarCard(
                            url = avatarUri,
                            size = 20.dp,
                            modifier = Modifier.size(20.dp)
                        )
                        // Inside the chip the avatar stays at 20dp, and this weighted name takes
                        // the rest on one line with an ellipsis.
                        UserName(
                            user = if (isToMe) fromUser else toUser,
                            style = AppTheme.text.caption,
                            color = MaterialTheme.colorScheme.onBackground,
                            modifier = Modifier
                                .weight(1f, fill = false)
                                .padding(start = 4.dp),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                    // The caption resource depends only on direction, gift_notification_text_1 for
                    // incoming and gift_notification_text_2 for outgoing.
                    Text(
                        if (isToMe) stringResource(R.string.gift_notification_text_1) else stringResource(
                            R.string.gift_notification_text_2
                        ),
                        style = AppTheme.text.caption,
                        color = MaterialTheme.colorScheme.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                        modifier = Modifier.padding(end = 4.dp)
                    )
                }
                // Outgoing notifications get no trailing label at all.
                if (isToMe) {
                    val statusText = if (isSent) {
                        stringResource(R.string.gift_notification_text_sent)
                    } else {
                        stringResource(R.string.gift_notification_text_received)
                    }
                    Text(
                        statusText,
                        style = AppTheme.text.caption,
                        color = if (isSent) {
                            MaterialTheme.colorScheme.onBackground.withAlpha(AppTheme.textAlphaOnBackground.disabled)
                        } else {
                            AppTheme.colors.brand.primary
                        },
                        textAlign = TextAlign.End
                    )
                }
            }
            // The width hint is the full screen width, although the card is padded. The real
            // height comes from aspectRatio(3.27f) on the laid-out width. On a 360dp screen, for
            // example, defaultHeight is 360 / 3.27 ≈ 110.1dp.
            thumbnail(
                url = cover.url,
                width = LocalConfiguration.current.screenWidthDp.dp,
                defaultHeight = LocalConfiguration.current.screenWidthDp.dp / 3.27f,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp)
                    .aspectRatio(3.27f),
                contentScale = ContentScale.Crop
            )

            // The wrapper lambda always hands the button a non-null handler. When onClick is null,
            // a tap does nothing.
            AppSecondaryButton(
                onClick = { onClick?.invoke() },
                modifier = Modifier.padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp),
                content = {
                    Text(
                        if (isToMe) {
                            // Of the four flag combinations, only incoming and not sent shows
                            // gift_notification_check_address. The other three show
                            // gift_notification_come_see.
                            if (isSent) {
                                stringResource(R.string.gift_notification_come_see)
                            } else {
                                stringResource(R.string.gift_notification_check_address)
                            }
                        } else {
                            stringResource(R.string.gift_notification_come_see)
                        },
                        modifier = Modifier.fillMaxWidth(),
                        color = MaterialTheme.colorScheme.primary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.text.button
                    )
                })
        }
    }
}
