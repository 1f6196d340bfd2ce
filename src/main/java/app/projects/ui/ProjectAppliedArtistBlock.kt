/*
 * Renders a card for an artist who applied to a project: an avatar on the left, then a column with
 * the name row and a line of review statistics. ProjectAppliedArtistBlock measures its own content
 * height to choose how the row is aligned, and draws the avatar as an overlay in a space kept free
 * for it. ArtistNameTagRow holds the name, badge, user tag, optional contact chip and optional
 * description tag. ReviewInfoBlock lists only the statistics that are present.
 * ApplyDescriptionTagBlock measures its text row to size a decoration icon behind it.
 */
package app.projects.ui

import achievement.badge.ui.UserAchievementBadge
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.image.Avatar
import app.interaction.clickableHuajia as appClickable
import app.repository2.LoginManager
import app.tag.selectable.UserTagView
import app.text2.UserName
import app.theme.AppTheme
import app.ui.spacer.LineSpacer as VerticalLine
import androidx.compose.ui.platform.LocalInspectionMode
import com.netease.huajia.R as CommonR
import com.netease.huajia.R
import app.layout.horizontalPadding
import utils.pxToDp
import compose.withAlpha
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.projects.model.AppliedArtist
import com.netease.huajia.projects.model.ApplyDescriptionTag
import com.netease.huajia.tag.model.TagForUser

/**
 * 项目申请画师卡片
 */
@Composable
fun ProjectAppliedArtistBlock(
    artist: AppliedArtist,
    modifier: Modifier = Modifier,
    enabled: Boolean = false,
    tag: ApplyDescriptionTag? = null,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onClick: (() -> Unit)? = null,
    onLongClick: () -> Unit = {},
) {
    // One size is used for both the reserved Spacer and the overlaid Avatar, so the two occupy the
    // same square.
    val avatarSize = 40.dp
    // Height in pixels of the row's content inside contentPadding, because onSizeChanged comes
    // after padding. It is 0 on the first composition, so the row starts vertically centred and
    // can switch to Top once it has been measured.
    var contentHeight by remember { mutableIntStateOf(0) }

    // The Box stacks the Avatar, declared later, on top of the Row, so the avatar is drawn over
    // the Spacer's reserved area.
    Box {
        Row(
            modifier = (if (onClick != null) modifier.clickable(onClick = onClick) else modifier)
                .padding(contentPadding)
                .onSizeChanged { contentHeight = it.height },
            // 内容高于头像区域时顶部对齐，否则垂直居中
            verticalAlignment = if (
                pxToDp(contentHeight) >
                contentPadding.calculateTopPadding() + avatarSize + contentPadding.calculateBottomPadding()
            ) Alignment.Top else Alignment.CenterVertically,
        ) {
            // 为叠放的头像预留位置
            Spacer(modifier = Modifier.size(avatarSize))

            // Example of the alignment rule: with 8dp top and bottom padding the threshold is 8 +
            // 40 + 8 = 56dp, so content measured at 60dp is top-aligned and content at 40dp is
            // centred.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 6.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // True only when a tag is given and its toColor() returns a colour.
                // ApplyDescriptionTagBlock repeats the colour check and draws nothing on null.
                val hasTag = tag?.toColor() != null
                // In a preview the login check is skipped and the result is false. Otherwise the
                // result comes from LoginManager.matchesAccount for the artist's uid, and it
                // enables the achievement badge.
                val hasNameClick = if (LocalInspectionMode.current) false else LoginManager.matchesAccount(uid = artist.uid)

                // The contact chip receives onLongClick, not onClick.
                ArtistNameTagRow(
                    artist = artist,
                    hasNameClick = hasNameClick,
                    detail = artist.achievementBadge,
                    user = artist.miriLinTag,
                    hasTag = hasTag,
                    enabled = enabled,
                    tag = tag,
                    onClick = onLongClick,
                )
                // When there is no description tag, 2dp of top padding is added above the review
                // line.
                ReviewInfoBlock(
                    averageScore = artist.averageScore,
                    finishedProjectCount = artist.finishedProjectCount,
                    followerCount = artist.followerCount,
                    modifier = Modifier.padding(top = if (hasTag) 0.dp else 2.dp),
                )
            }
        }

        // The avatar is offset by the start and top content padding so it sits where the Spacer
        // begins. The start padding is resolved with LayoutDirection.Ltr.
        Avatar(
            url = artist.avatar,
            size = avatarSize,
            spacePadding = PaddingValues(
                start = contentPadding.calculateStartPadding(LayoutDirection.Ltr),
                top = contentPadding.calculateTopPadding(),
            ),
            frameBackgroundUrl = artist.avatarFrame,
            withFrame = true,
        )
    }
}

@Composable
private fun ArtistNameTagRow(
    artist: AppliedArtist,
    hasNameClick: Boolean,
    detail: AchievementBadgeDetail?,
    user: TagForUser?,
    hasTag: Boolean,
    enabled: Boolean,
    tag: ApplyDescriptionTag?,
    onClick: () -> Unit,
) {
    // SpaceBetween pushes the description tag to the far end and keeps the name group at the
    // start.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A weight without fill lets this group take only the width it needs, shrinking before the
        // description tag does.
        Row(
            modifier = Modifier.weight(1f, fill = false),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The name also has a weight without fill, so it is the first item to shrink and
            // ellipsize on one line, leaving room for the badge and tags.
            UserName(
                user = artist.toBasicUser(),
                color = AppTheme.colors.onSurface,
                modifier = Modifier.weight(1f, fill = false),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = AppTheme.text.body2,
            )
            detail?.let {
                UserAchievementBadge(
                    isEnabled = hasNameClick,
                    achievementBadgeDetail = it,
                )
            }

            // The user tag and the contact chip share this minimum height so the two line up in
            // the row.
            val tagHeight = 18.dp
            user?.let {
                UserTagView(
                    tag = it,
                    padding = PaddingValues(horizontal = 4.dp, vertical = 2.dp),
                    minHeight = tagHeight,
                )
            }

            // The contact chip is shown only when enabled is true.
            if (enabled) {
                ContactTag(
                    onClick = onClick,
                    size = tagHeight,
                )
            }
        }

        // Both conditions are checked so tag can be passed as non-null.
        if (hasTag && tag != null) {
            ApplyDescriptionTagBlock(
                tag = tag,
            )
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ReviewInfoBlock(
    averageScore: Float?,
    finishedProjectCount: Int?,
    followerCount: Int?,
    modifier: Modifier = Modifier,
) {
    // When all three values are null, nothing is emitted, not even an empty FlowRow.
    if (averageScore == null && finishedProjectCount == null && followerCount == null) return
    val textStyle = AppTheme.text.caption.copy(
        color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
    )
    FlowRow(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
    ) {
        // Keyed on the two counts, so the list is rebuilt only when one of them changes. It keeps
        // the non-null counts in a fixed order, finished projects first and followers second, and
        // can hold 0, 1 or 2 entries.
        val infoPairs by remember(finishedProjectCount, followerCount) {
            mutableStateOf(
                listOfNotNull(
                    finishedProjectCount?.let { "" to it.toString() },
                    followerCount?.let { "" to it.toString() },
                )
            )
        }
        // The score row is shown only when averageScore is not null.
        if (averageScore != null) {
            Row(
                modifier = Modifier.align(Alignment.CenterVertically),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(CommonR.drawable.ic_score),
                    contentDescription = null,
                    modifier = Modifier.size(10.dp),
                    tint = Color.Unspecified,
                )

                Text(
                    text = String.format("", averageScore),
                    style = textStyle,
                    modifier = Modifier.padding(start = 2.dp),
                )

                // A divider follows the score only if at least one count comes after it. For
                // example, a score with both counts null shows the score alone.
                if (infoPairs.isNotEmpty()) {
                    VerticalLine(modifier = Modifier.padding(horizontal = 8.dp))
                }
            }
        }

        // Each divider sits inside the Row of the item before it, so when the FlowRow wraps, a
        // divider stays on the same line as its left item.
        infoPairs.forEachIndexed { index, (label, value) ->
            Row(
                modifier = Modifier.align(Alignment.CenterVertically),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(text = label, style = textStyle)
                Text(
                    text = value,
                    style = textStyle,
                    modifier = Modifier.padding(start = 2.dp),
                )
                // Every entry except the last is followed by a divider. With two counts there is
                // one divider between them, and with one count there is none.
                if (index != infoPairs.lastIndex) {
                    VerticalLine(modifier = Modifier.padding(horizontal = 8.dp))
                }
            }
        }
    }
}

@Composable
private fun ApplyDescriptionTagBlock(
    tag: ApplyDescriptionTag,
    modifier: Modifier = Modifier,
) {
    // With no colour, the block renders nothing.
    val color = tag.toColor()
    if (color == null) return

    // The background is a horizontal gradient from transparent at the start to the tag colour at
    // 10% alpha at the end.
    Box(
        modifier = modifier
            .background(
                Brush.horizontalGradient(
                    0f to Color.Transparent,
                    1f to color.copy(alpha = 0.1f),
                )
            ),
    ) {
        // The measured pixel height of the text row. It is 0 until the first measurement, so the
        // decoration icon starts at zero height and grows to match the row.
        var rowHeight by remember { mutableIntStateOf(0) }
        // 背景装饰图与标签行等高，靠右显示
        Icon(
            painter = painterResource(R.drawable.ic_apply_tag_decoration),
            contentDescription = null,
            modifier = Modifier
                .height(pxToDp(rowHeight))
                .align(Alignment.CenterEnd),
            tint = color,
        )
        // Declared after the decoration icon, so the text row is drawn on top of it.
        Row(
            modifier = Modifier
                .onSizeChanged { rowHeight = it.height }
                .horizontalPadding(4),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The same side icon is drawn before and after the description, and all parts take the
            // tag colour.
            Icon(
                painter = painterResource(CommonR.drawable.ic_tag_side),
                contentDescription = null,
                tint = color,
            )
            Text(
                text = tag.description,
                color = color,
                style = AppTheme.text.caption,
            )
            Icon(
                painter = painterResource(CommonR.drawable.ic_tag_side),
                contentDescription = null,
                tint = color,
            )
        }
    }
}

@Composable
private fun ContactTag(
    onClick: () -> Unit,
    size: Dp,
) {
    // The border and the background use this same shape, so the fill stays inside the rounded
    // outline.
    val shape = RoundedCornerShape(12.dp)
    // Modifier order matters here. The minimum height is applied first, then the border and fill
    // over the full size, then the inner padding, then the click handler.
    Row(
        modifier = Modifier
            .heightIn(min = size)
            .border(0.5.dp, AppTheme.colors.primary.withAlpha(0.1f), shape)
            .background(AppTheme.colors.primary.withAlpha(0.04f), shape)
            .padding(horizontal = 4.dp, vertical = 2.dp)
            .appClickable("", onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_contact),
            contentDescription = null,
            tint = Color.Unspecified,
        )
        Text(
            text = "",
            modifier = Modifier.padding(start = 2.dp),
            color = AppTheme.colors.primary,
            style = AppTheme.text.caption,
        )
    }
}
