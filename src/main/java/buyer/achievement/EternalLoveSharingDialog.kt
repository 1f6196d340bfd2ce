/*
 * Renders the content of a sharing dialog for the artist–buyer statistics payload. The top shows
 * two avatars on either side of a heart, whose image depends on the highest badge level, with the
 * user names below and a title image above. The bottom lists each badge with its day count, then a
 * one-line hint strip. EternalLoveSharingDialog passes the icon and title resources to
 * CooperatedInfoSharingDialog and adds SharingContent only once the state holds a payload. The
 * avatar, heart and name widths all come from the container width measured by BoxWithConstraints,
 * so the top row scales down on narrow widths instead of overflowing.
 */
package buyer.achievement

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import androidx.constraintlayout.compose.ConstraintLayout
import app.image.Avatar as PlatformAvatarImage
import achievement.badge.ui.UserAchievementBadge as AchievementBadgeIcon
import com.netease.huajia.R
import com.netease.huajia.cooperated_buyer.model.EternalLoveStatisticsPayload
import com.netease.huajia.core.model.user.BasicUser
import compose.paddingAllInt as paddingAll
import compose.withAlpha
import app.text2.AutoSizeText
import app.theme.AppTheme
import username.userNameColor

@Composable
fun EternalLoveSharingDialog(state: EternalLoveSharingDialogState) {
    CooperatedInfoSharingDialog(
        state,
        R.drawable.eternal_love_sharing_dialog_icon,
        R.string.eternal_love_sharing_dialog_title,
    ) {
        // With a null payload the content lambda emits nothing, so the dialog shows only what
        // CooperatedInfoSharingDialog draws itself.
        state.payload?.let { payload ->
            SharingContent(payload)
        }
    }
}

@Composable
private fun SharingContent(payload: EternalLoveStatisticsPayload, modifier: Modifier = Modifier) {
    // The vertical gradient runs from primary at 10% alpha to secondary at 20% alpha, each blended
    // over the theme background colour rather than left translucent. sizeIn caps the width at
    // SharingDialogDimens.contentMaxWidth.
    Column(
        modifier = modifier
            .background(
                Brush.verticalGradient(
                    0f to MaterialTheme.colors.primary.withAlpha(0.1f)
                        .compositeOver(MaterialTheme.colors.background),
                    1f to MaterialTheme.colors.secondary.withAlpha(0.2f)
                        .compositeOver(MaterialTheme.colors.background),
                )
            )
            .sizeIn(maxWidth = SharingDialogDimens.contentMaxWidth),
    ) {
        Box {
            // matchParentSize makes the decorative image take the Box's size without adding to it,
            // so the title and avatar column sets the height. FillHeight then scales the image to
            // that height.
            Image(
                painter = painterResource(R.drawable.eternal_love_sharing_background),
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.FillHeight,
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painter = painterResource(R.drawable.eternal_love_sharing_title),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 23.dp, top = 32.dp, end = 23.dp, bottom = 0.dp),
                    contentScale = ContentScale.FillWidth,
                )
                // maxWidth here is the width left after the 8dp horizontal padding on each side,
                // and the avatar row is sized to fit it.
                BoxWithConstraints(modifier = Modifier.padding(horizontal = 8.dp, vertical = 32.dp)) {
                    val containerWidth = maxWidth
                    ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
                        val (firstAvatar, firstName, heart, secondAvatar, secondName) = createRefs()

                        // Avatars and heart shrink proportionally when the row doesn't fit the container
                        var avatarSize = 64.dp
                        val heartWidth = 121.dp
                        // With the default sizes the row needs 64 * 2 + 121 = 249dp. For a 200dp
                        // container the avatar becomes 64 / 249 * 200 ≈ 51.4dp and the heart ≈
                        // 97.2dp, so the row still sums to exactly 200dp.
                        val totalWidth = avatarSize * 2 + heartWidth
                        if (containerWidth < totalWidth) {
                            // Dividing Dp by Dp gives a plain ratio, and multiplying by the
                            // container width turns it back into Dp.
                            avatarSize = avatarSize / totalWidth * containerWidth
                        }

                        val user = payload.artist
                        AvatarBlock(
                            avatar = user.avatar,
                            avatarFrame = user.avatarFrame,
                            modifier = Modifier
                                .size(avatarSize)
                                .constrainAs(firstAvatar) {
                                    // The first avatar is placed between the parent start and the
                                    // heart's start. A horizontalBias of 1 pushes it against the
                                    // heart, not the left edge.
                                    start.linkTo(parent.start)
                                    end.linkTo(heart.start)
                                    horizontalBias = 1f
                                    top.linkTo(parent.top)
                                },
                        )

                        val heartSize = if (containerWidth < totalWidth) {
                            heartWidth / totalWidth * containerWidth
                        } else {
                            heartWidth
                        }
                        // The heart image reflects the highest badge level
                        val level = payload.badges.maxOf { it.detail.level ?: 0 }
                        // payload.badges must be non-empty, because maxOf throws on an empty list.
                        // A null level counts as 0. A level of 3 or more picks the level-3 heart,
                        // exactly 2 picks level 2, and anything lower picks level 1.
                        // Color.Unspecified as the tint keeps the drawable's own colours.
                        Icon(
                            painter = painterResource(
                                when {
                                    level >= 3 -> R.drawable.eternal_love_heart_level_3
                                    level == 2 -> R.drawable.eternal_love_heart_level_2
                                    else -> R.drawable.eternal_love_heart_level_1
                                }
                            ),
                            contentDescription = null,
                            modifier = Modifier
                                .width(heartSize)
                                .constrainAs(heart) {
                                    // The heart is the anchor of the row. It is centred across the
                                    // full width and vertically on the first avatar, and both
                                    // avatars are linked to its edges.
                                    start.linkTo(parent.start)
                                    end.linkTo(parent.end)
                                    centerVerticallyTo(firstAvatar)
                                },
                            tint = Color.Unspecified,
                        )

                        val cooperatedUser = payload.buyer
                        AvatarBlock(
                            avatar = cooperatedUser.avatar,
                            avatarFrame = cooperatedUser.avatarFrame,
                            modifier = Modifier
                                .size(avatarSize)
                                .constrainAs(secondAvatar) {
                                    // Mirrors the first avatar. It sits between the heart's end
                                    // and the parent end, and a bias of 0 pulls it against the
                                    // heart.
                                    start.linkTo(heart.end)
                                    end.linkTo(parent.end)
                                    horizontalBias = 0f
                                    top.linkTo(parent.top)
                                },
                        )

                        // The first term is twice the distance from the container edge to the
                        // avatar's centre, which is the widest label that can be centred under the
                        // avatar and still stay inside the edge. The second term caps it at half
                        // the container minus 40dp. At 300dp: (150 − 60.5 − 32) * 2 = 115dp
                        // against 110dp, so 110dp is used. At 200dp: (100 − 48.6 − 25.7) * 2 ≈
                        // 51.4dp against 60dp, so 51.4dp is used.
                        val nameWidth = min(
                            (containerWidth / 2 - heartSize / 2 - avatarSize / 2) * 2,
                            containerWidth / 2 - 40.dp,
                        )
                        UserNameBlock(
                            user = user,
                            modifier = Modifier
                                .width(nameWidth)
                                .constrainAs(firstName) {
                                    // The name is centred under its avatar, 4dp below it. A
                                    // verticalBias of 0 keeps a one-line name top-aligned when the
                                    // other name wraps to two lines and makes the layout taller.
                                    centerHorizontallyTo(firstAvatar)
                                    top.linkTo(firstAvatar.bottom, margin = 4.dp)
                                    bottom.linkTo(parent.bottom)
                                    verticalBias = 0f
                                },
                        )
                        UserNameBlock(
                            user = cooperatedUser,
                            modifier = Modifier
                                .width(nameWidth)
                                .constrainAs(secondName) {
                                    centerHorizontallyTo(secondAvatar)
                                    top.linkTo(secondAvatar.bottom, margin = 4.dp)
                                    bottom.linkTo(parent.bottom)
                                    verticalBias = 0f
                                },
                        )
                    }
                }
            }
        }
        Column(
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The 108dp minimum height keeps the badge area from collapsing when there are few
            // badges, and the badge list is centred within it.
            Box(
                modifier = Modifier.heightIn(min = 108.dp),
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 20.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    val badgeShape = RoundedCornerShape(4.dp)
                    // Only the badge at index 0 is highlighted. It gets the fading border here and
                    // the larger text styles in StatisticsItem.
                    payload.badges.forEachIndexed { index, badge ->
                        val highlight = index == 0
                        var itemModifier = Modifier
                            .background(MaterialTheme.colors.onSurface.withAlpha(0.04f), badgeShape)
                        // Only the first badge gets the gradient border
                        if (index == 0) {
                            itemModifier = itemModifier.border(
                                0.6.dp,
                                Brush.horizontalGradient(
                                    0f to MaterialTheme.colors.onSurface.withAlpha(0.2f),
                                    1f to Color.Transparent,
                                ),
                                badgeShape,
                            )
                        }
                        // paddingAll(8) comes after the background and border in the chain, so the
                        // padding sits inside the tinted, bordered box.
                        StatisticsItem(
                            badge = badge,
                            highlight = highlight,
                            modifier = itemModifier.paddingAll(8),
                        )
                    }
                }
            }
            // The top padding of 10dp comes before the background, so it stays outside the
            // gradient. The 16dp/8dp padding comes after it, so it falls inside the gradient
            // strip.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 0.dp)
                    .background(
                        Brush.horizontalGradient(
                            0f to MaterialTheme.colors.primary,
                            1f to MaterialTheme.colors.onSurface,
                        )
                    )
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(R.drawable.eternal_love_sharing_hint_icon),
                    contentDescription = null,
                    tint = Color.Unspecified,
                )
                // weight with fill = false lets the hint shrink and ellipsize when space runs
                // short but not stretch. The icon and the text then stay centred together in the
                // row.
                Text(
                    text = stringResource(R.string.eternal_love_sharing_hint),
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .padding(start = 6.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    color = MaterialTheme.colors.surface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.text.caption,
                )
            }
        }
    }
}

/**
 * Wraps the platform avatar image and adds a plain circular border when no frame is given. The
 * incoming modifier supplies the size and constraints.
 */
@Composable
private fun AvatarBlock(avatar: String, avatarFrame: String?, modifier: Modifier = Modifier) {
    // A frame URL that is null, empty or only whitespace counts as no frame.
    val noFrame = avatarFrame.isNullOrBlank()
    Column(
        modifier = if (!noFrame) {
            modifier
        } else {
            // Without a frame the avatar gets a plain circular border
            modifier.border(2.5.dp, MaterialTheme.colors.surface, CircleShape)
        },
    ) {
        // The image is drawn at 58dp and receives the frame URL. withFrame is turned on only when
        // a usable frame URL exists.
        PlatformAvatarImage(
            url = avatar,
            size = 58.dp,
            modifier = modifier,
            frameBackgroundUrl = avatarFrame,
            withFrame = !noFrame,
        )
    }
}

/**
 * Shows the user's name centred and shrinks the font from 15sp down to 10sp to fit, using at most
 * two lines before ellipsizing. The colour comes from userNameColor, with Color.Unspecified passed
 * as its second argument.
 */
@Composable
private fun UserNameBlock(user: BasicUser, modifier: Modifier = Modifier) {
    AutoSizeText(
        text = user.name,
        modifier = modifier,
        maxFontSize = 15.sp,
        minFontSize = 10.sp,
        color = userNameColor(user, Color.Unspecified),
        overflow = TextOverflow.Ellipsis,
        textAlign = TextAlign.Center,
        maxLines = 2,
        style = AppTheme.text.subtitle1,
    )
}

/**
 * One badge row: a 20dp non-clickable badge icon, the title, the day count and the unit label.
 * highlight switches the title and unit to the caption style and the count to h5 instead of h6.
 */
@Composable
private fun StatisticsItem(
    badge: EternalLoveStatisticsPayload.EternalLoveBadge,
    highlight: Boolean,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AchievementBadgeIcon(
            isEnabled = true,
            achievementBadgeDetail = badge.detail,
            clickable = false,
            size = 20.dp,
        )
        // weight(1f) makes the title take all free width, which pushes the count and unit to the
        // row's end. A long title is cut to one ellipsized line.
        Text(
            text = badge.title,
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp),
            style = if (highlight) AppTheme.text.caption else MaterialTheme.typography.body2,
            color = MaterialTheme.colors.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // The day count is shown as the plain decimal form of badge.days.
        Text(
            text = badge.days.toString(),
            style = if (highlight) AppTheme.text.h5 else AppTheme.text.h6,
            color = MaterialTheme.colors.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Text(
            text = stringResource(R.string.eternal_love_statistics_unit),
            modifier = Modifier.padding(start = 8.dp),
            style = if (highlight) AppTheme.text.caption else MaterialTheme.typography.body2,
            color = MaterialTheme.colors.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
