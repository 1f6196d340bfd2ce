package home.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.image.Avatar
import app.layout.OneRowWithFixedTrailLayout
import app.text2.UserName
import app.tag.appTag
import app.text.TimeFormatter
import app.badge2.AppCountBadge
import app.badge2.AppDotBadge
import app.theme.AppTheme
import app.res2.DrawableRes
import app.res2.TextRes
import common.res.CommonTextRes
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.im.model.IMDecorationInfo
import ui.bubble.appBubbleWithText
import ui.bubble.ArrowDirection
import app.config2.UserPermissions

@Composable
fun ChatListItem(
    nickName: String,
    avatarUrl: String,
    info: IMDecorationInfo?,
    messageContent: AnnotatedString,
    time: Long,
    modifier: Modifier = Modifier,
    unreadCount: Int = 0,
    showBadge: Boolean = false,
    showTag: Boolean = false,
    trailing: @Composable (Modifier) -> Unit = {},
    onLongClicked: () -> Unit = {},
    onClicked: () -> Unit,
) {
    // The decorated user takes the given nick name and avatar
    val user by remember(nickName, avatarUrl, info) {
        mutableStateOf(
            (info?.toBasicUser() ?: BasicUser.getDefault()).copy(
                name = nickName,
                avatar = avatarUrl,
            ),
        )
    }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .combinedClickable(
                onLongClick = onLongClicked,
                onClick = onClicked,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val avatarSize = 44.dp
        Avatar(
            url = avatarUrl,
            size = avatarSize,
            spacePadding = PaddingValues(start = 12.dp, end = 12.dp),
            frameBackgroundUrl = user.avatarFrame,
            withFrame = true,
        )
        Column(
            modifier = Modifier
                .weight(1f)
                .heightIn(min = avatarSize),
        ) {
            OneRowWithFixedTrailLayout(
                modifier = Modifier.padding(start = 0.dp, top = 12.dp, end = 12.dp, bottom = 0.dp),
                contentStart = {
                    UserName(
                        user = user,
                        color = MaterialTheme.colorScheme.onSurface,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        textStyle = AppTheme.text.subtitle1,
                    )
                },
                contentStartTrail = {
                    trailing(Modifier)
                },
                contentEnd = {
                    Text(
                        text = TimeFormatter.formatRelativeTime(time),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                        style = AppTheme.text.caption,
                    )
                },
            )
            Row(
                modifier = Modifier.padding(start = 0.dp, top = 2.dp, end = 12.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(20.dp),
            ) {
                Text(
                    text = messageContent,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Box {
                    if (showBadge) {
                        // Only a dot marks unread messages here
                        if (unreadCount > 0) {
                            AppDotBadge()
                        }
                    } else {
                        AppCountBadge(unreadCount)
                    }
                    if (showTag) {
                        Icon(
                            painter = painterResource(DrawableRes.chatListTag),
                            contentDescription = null,
                            tint = Color.Unspecified,
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun ChatListItemBubble(
    shouldShow: MutableState<Boolean>,
    onDeleteClicked: () -> Unit,
    showBadge: Boolean,
    showTag: Boolean,
    onStickTopClicked: () -> Unit,
    onEditNoteClicked: () -> Unit,
    anchor: @Composable () -> Unit,
) {
    appBubbleWithText(
        shouldShow,
        ArrowDirection.TOP_L2R,
        null,
        20.dp,
        Dp.Unspecified,
        items = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(if (showBadge) TextRes.cancelStickTop else TextRes.stickTop),
                    modifier = Modifier.clickable(onClick = onStickTopClicked),
                    color = MaterialTheme.colorScheme.onBackground,
                    style = AppTheme.text.menu,
                )
                Spacer(
                    modifier = Modifier
                        .padding(horizontal = 8.dp, vertical = 0.dp)
                        .size(width = 1.dp, height = 14.dp)
                        .background(MaterialTheme.colorScheme.outlineVariant),
                )
                Text(
                    text = stringResource(TextRes.deleteConversation),
                    modifier = Modifier.clickable(onClick = onDeleteClicked),
                    color = MaterialTheme.colorScheme.onBackground,
                    style = AppTheme.text.menu,
                )
                if (!showTag && UserPermissions.imNote) {
                    Spacer(
                        modifier = Modifier
                            .padding(horizontal = 8.dp, vertical = 0.dp)
                            .size(width = 1.dp, height = 14.dp)
                            .background(MaterialTheme.colorScheme.outlineVariant),
                    )
                    Text(
                        text = stringResource(CommonTextRes.editNotes),
                        modifier = Modifier.clickable(onClick = onEditNoteClicked),
                        color = MaterialTheme.colorScheme.onBackground,
                        style = AppTheme.text.menu,
                    )
                }
            }
        },
        anchor = anchor,
    )
}

@Composable
fun OrderExpectedFinishTimeTag(
    timeDescription: String,
    urgent: Boolean,
    modifier: Modifier = Modifier,
) {
    appTag(
        modifier = modifier,
        text = timeDescription,
        strokeColor = Color.Transparent,
        bgColor = if (urgent) {
            MaterialTheme.colorScheme.error.copy(alpha = 0.05f)
        } else {
            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.03f)
        },
        textColor = if (urgent) {
            MaterialTheme.colorScheme.error
        } else {
            MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary)
        },
        fontSize = 10.sp,
        horizontalPadding = 6.dp,
        verticalPadding = 2.dp,
    )
}
