/*
 * Lays out single chat message rows in Compose: an optional centred time label, the sender avatar
 * and a width-limited bubble, with an optional nickname line under the bubble and a subscription
 * title under the row. The internal IMMessageScaffold reads the session's contact-info cache to
 * decide whether translation is on, then routes to the right-side layout when isSelected is true
 * and to the left-side layout otherwise, wrapping the caller's content in a SkinContainer. Skin
 * corner insets from ChatRouter.IMBubbleSkinRegion are subtracted from the default paddings and
 * clamped at zero, so a skin's drawn border takes up space the layout would otherwise reserve. The
 * shape helpers give bubbles a sharp top corner whose side depends on isMine.
 */
package app.calroria

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import com.netease.huajia.route.ChatRouter
import com.netease.huajia.route.UserDetailRouter
import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlin.math.max
import kotlin.math.roundToInt
import app.interaction.clickableHuajia
import app.interaction.combinedClickableHuajia
import compose.withAlpha
import app.image.Avatar
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.cache.IMRepository
import chatmessage.ChatMessageInfo
import chatmessage.MessageStatus
import app.theme.AppTheme
import app.text.TimeFormatter

/**
 * Simple row wrapper with no avatar or status: it shows the time label when showTime is set and
 * puts the content in a centred, full-width box with 12dp side margins.
 */
@Composable
fun IMMessageScaffold(chatMessageInfo: ChatMessageInfo, content: @Composable BoxScope.() -> Unit) {
    Column(
        modifier = Modifier.padding(horizontal = 0.dp, vertical = 10.dp).fillMaxWidth()
    ) {
        if (chatMessageInfo.showTime){
            MessageTimeText(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                time = chatMessageInfo.message.time
            )
        }
        // The time label already brings its own 20dp bottom gap, so the extra 5dp top gap is only
        // added when no label is drawn.
        val topPadding = if (chatMessageInfo.showTime) 0 else 5
        Box(
            modifier = Modifier.fillMaxWidth().padding(start = 12.dp, top = topPadding.dp, end = 12.dp, bottom = 5.dp),
            contentAlignment = Alignment.Center
        ) {
            content()
        }
    }
}

/**
 * Secondary-coloured line shown under a bubble; the scaffolds pass the session id to it through
 * their nickname parameter.
 */
@Composable
private fun MessageContentDesc(modifier: Modifier = Modifier, text: String) {
    Text(
        text = text,
        modifier = modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
        style = AppTheme.text.body2
    )
}

/**
 * Formats the message timestamp as relative time; bottomPadding is in dp and the scaffolds reduce
 * it by the skin's top inset.
 */
@Composable
private fun MessageTimeText(modifier: Modifier = Modifier, bottomPadding: Int = 20, time: Long) {
    val timeText = TimeFormatter.formatRelativeTime(time)
    Text(
        text = timeText,
        modifier = modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = bottomPadding.dp),
        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
        style = AppTheme.text.caption
    )
}

/**
 * Three corners are 8dp and one top corner is 2dp: top-end when isMine is true, top-start
 * otherwise.
 */
@Composable
private fun getMsgContentShape(isMine: Boolean): RoundedCornerShape {
    val topStart = if (isMine) 8.dp else 2.dp
    val topEnd = if (isMine) 2.dp else 8.dp

    return RoundedCornerShape(
        topStart = topStart,
        topEnd = topEnd,
        bottomEnd = 8.dp,
        bottomStart = 8.dp
    )
}

/**
 * Bubble background that uses the same corner shape as msgContentClip, so clipping and fill line
 * up.
 */
@Composable
fun Modifier.msgContentBackground(
    isMine: Boolean,
    isDarkBackground: Boolean = true
): Modifier {
    // Because isDarkBackground is checked first, primary is only chosen when isDarkBackground is
    // false and isMine is true; with the default true every bubble gets the surface colour.
    val color = when {
        isDarkBackground -> AppTheme.colors.surface
        isMine -> MaterialTheme.colors.primary
        else -> AppTheme.colors.surface
    }

    return background(
        color = color,
        shape = getMsgContentShape(isMine)
    )
}

@Composable
fun Modifier.msgContentClip(isMine: Boolean): Modifier {
    return clip(getMsgContentShape(isMine))
}

/**
 * Draws a 28dp avatar that opens the user detail page on click; the nickname parameter is not used
 * in the body.
 */
@Composable
private fun MessageAvatar(
    modifier: Modifier = Modifier,
    isMine: Boolean,
    userId: String,
    avatarUrl: String?,
    nickname: String?
) {
    val context = LocalContext.current
    // The avatar keeps its place but is invisible when not shown
    val targetModifier = modifier
        .alpha(if (isMine) 1f else 0f)
        .then(
            Modifier.clickableHuajia("") {
                openUserDetail(userId, context)
            }
        )
    // The image is requested at four times the 28dp size, 112 by 112, through ImageUrlBuilder; a
    // null avatarUrl skips the builder.
    val url = if (avatarUrl != null) {
        ImageUrlBuilder.buildUrl(
            avatarUrl,
            (28.dp.value * 4).roundToInt(),
            (28.dp.value * 4).roundToInt(),
            LoadingScene.USER_AVATAR
        )
    } else {
        ""
    }
    Avatar(
        url,
        28.dp,
        targetModifier
    )
}

/**
 * Opens the user detail page unless ChatRouter reports the account as a system account, in which
 * case a click does nothing.
 */
private fun openUserDetail(userId: String, context: Context) {
    if (!ChatRouter.SpecialAccountChecker.isSystemAccount(userId)){
        UserDetailRouter.openUserDetail(context, UserDetailRouter.FromPage.OTHER, userId)
    }
}

/**
 * Row layout with the avatar at the start and the bubble after it. The nickname parameter is drawn
 * under the bubble, the text parameter becomes a SubscribeTitle under the whole row, and
 * hasTranslated decides whether the bubble reacts to clicks.
 */
@Composable
private fun IMMessageLeftScaffold(
    message: IMMessage,
    mediaLimit: MediaLimit,
    region: ChatRouter.IMBubbleSkinRegion?,
    padding: PaddingValues?,
    nickname: String? = null,
    showTime: Boolean? = false,
    isMine: Boolean,
    hasTranslated: Boolean = false,
    menuState: LongClickedMenuState,
    avatarUrl: String? = null,
    nameText: String? = null,
    text: String? = null,
    messageUuid: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    val fromAccount = message.fromAccount
    val showMenu = remember { mutableStateOf(false) }
    // The top gap is read from the given PaddingValues and falls back to 10dp when padding is
    // null.
    val startPadding = padding?.calculateTopPadding() ?: 10.dp
    // The skin's bottom inset eats into the bottom gap, never below zero: 10dp padding with
    // bottomDp 4 gives 6dp, with bottomDp 15 it gives 0dp.
    val bottomPadding = max((padding?.calculateBottomPadding() ?: 10.dp) - (region?.bottomDp ?: 0).dp, 0.dp)
    Column(
        modifier = Modifier.fillMaxWidth().padding(
            top = startPadding,
            bottom = bottomPadding
        )
    ) {
        if (showTime == true){
            MessageTimeText(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                bottomPadding = max(20 - (region?.topDp ?: 0), 0),
                time = message.time
            )
        }
        Row {
            MessageAvatar(
                modifier = Modifier.padding(start = 12.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                isMine = isMine,
                userId = fromAccount!!,
                avatarUrl = avatarUrl,
                nickname = nameText
            )
            // Start gap between avatar and bubble is 8dp minus the skin's left inset, clamped at
            // 0.
            val contentStartPadding = max(8 - (region?.leftDp ?: 0), 0)
            // Unlimited bubbles keep 64dp (minus the skin's right inset) clear at the end; the
            // limited modes rely on their widthIn cap instead and add no end gap.
            val contentEndPadding = when (mediaLimit) {
                MediaLimit.UNLIMITED -> max(64 - (region?.rightDp ?: 0), 0)
                MediaLimit.MEDIUM_LIMIT, MediaLimit.LARGE_LIMIT -> 0
            }
            Column(
                modifier = Modifier.padding(
                    start = contentStartPadding.dp,
                    top = 0.dp,
                    end = contentEndPadding.dp,
                    bottom = 0.dp
                )
            ) {
                // The medium and large modes cap the bubble at 172dp and 268dp; UNLIMITED adds no
                // cap.
                var bubbleModifier: Modifier = when (mediaLimit) {
                    MediaLimit.UNLIMITED -> Modifier
                    MediaLimit.MEDIUM_LIMIT -> Modifier.widthIn(max = 172.dp)
                    MediaLimit.LARGE_LIMIT -> Modifier.widthIn(max = 268.dp)
                }
                if (hasTranslated) {
                    // Long click opens the message menu
                    bubbleModifier = bubbleModifier.combinedClickableHuajia(
                        labelForClicked = "",
                        labelForLongClicked = "",
                        indication = if (messageUuid != null) ripple(true) else null,
                        onLongClick = { showMenu.value = true },
                        onClick = { messageUuid?.invoke() }
                    )
                }
                Box(modifier = bubbleModifier) {
                    // showMenu is shared with IMLongClickedMenuBubble, which reads the flag the
                    // long click sets.
                    IMLongClickedMenuBubble(showMenu, message, menuState) {
                        content()
                    }
                }
                // Blank or null nicknames are skipped, so no empty 4dp-padded line is added.
                if (!nickname.isNullOrBlank()) {
                    MessageContentDesc(modifier = Modifier.align(Alignment.Start), text = nickname)
                }
            }
        }
        if (!text.isNullOrEmpty()){
            SubscribeTitle(
                Modifier.padding(start = 12.dp, top = 15.dp, end = 12.dp, bottom = 0.dp).fillMaxWidth(),
                text
            )
        }
    }
}

/**
 * Row layout with the bubble at the end and the avatar after it, plus a status area to the start
 * of the bubble. hasTranslated gates the sending and failure indicators, isSelected sets the read
 * marker's opacity and isEnabled decides whether the bubble reacts to clicks.
 */
@Composable
private fun IMMessageRightScaffold(
    message: IMMessage,
    status: MessageStatus?,
    mediaLimit: MediaLimit,
    nickname: String? = null,
    showTime: Boolean? = false,
    isMine: Boolean,
    hasTranslated: Boolean = true,
    isSelected: Boolean = true,
    isEnabled: Boolean = false,
    menuState: LongClickedMenuState,
    onRetry: ((IMMessage) -> Unit)?,
    lastRead: Long?,
    avatarUrl: String?,
    nameText: String?,
    text: String? = null,
    messageUuid: (() -> Unit)? = null,
    padding: PaddingValues?,
    region: ChatRouter.IMBubbleSkinRegion?,
    content: @Composable () -> Unit
) {
    val fromAccount = message.fromAccount
    val showMenu = remember { mutableStateOf(false) }
    // Keyed on status, so a new status from the caller replaces the remembered value on the next
    // recomposition.
    val sendStatus by remember(status) { mutableStateOf(status) }
    val topPadding = padding?.calculateTopPadding() ?: 10.dp
    val bottomPadding = max((padding?.calculateBottomPadding() ?: 10.dp) - (region?.bottomDp ?: 0).dp, 0.dp)
    Column(
        modifier = Modifier.fillMaxWidth().padding(
            top = topPadding,
            bottom = bottomPadding
        )
    ) {
        if (showTime == true){
            MessageTimeText(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                bottomPadding = max(20 - (region?.topDp ?: 0), 0),
                time = message.time
            )
        }
        // The weighted column takes all width left after the avatar, and Arrangement.End pushes
        // the status box and bubble against the avatar side.
        Row(modifier = Modifier.fillMaxWidth()) {
            val contentEndPadding = max(8 - (region?.rightDp ?: 0), 0)
            Column(
                modifier = Modifier.weight(1f).padding(
                    start = 0.dp,
                    top = 0.dp,
                    end = contentEndPadding.dp,
                    bottom = 0.dp
                )
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End
                ) {
                    // The status box mirrors the skin's left inset: leftDp 10 gives 0dp end
                    // padding and a 6dp offset, leftDp 2 gives 2dp padding and no offset, so the
                    // indicator stays 4dp from the drawn edge either way.
                    val statusEndPadding = max(4 - (region?.leftDp ?: 0), 0)
                    // Raising the indicator by the skin's bottom inset keeps it level with the
                    // bubble's visible bottom.
                    val statusBottomPadding = max(region?.bottomDp ?: 0, 0)
                    Box(
                        modifier = Modifier
                            .align(Alignment.Bottom)
                            .padding(
                                start = 15.dp,
                                top = 0.dp,
                                end = statusEndPadding.dp,
                                bottom = statusBottomPadding.dp
                            )
                            .offset(x = max((region?.leftDp ?: 0) - 4, 0).dp)
                    ) {
                        // Exactly one indicator is chosen: SENDING and FAILURE use the status
                        // block, and every other status, including null, shows either a failure
                        // block for blacklisted messages or the read marker.
                        when (sendStatus) {
                            MessageStatus.SENDING -> {
                                if (hasTranslated) {
                                    IMMessageStatusBlock(MessageStatus.SENDING)
                                }
                            }

                            MessageStatus.FAILURE -> {
                                if (hasTranslated) {
                                    IMMessageStatusBlock(
                                        MessageStatus.FAILURE,
                                        { onRetry?.invoke(message) }
                                    )
                                }
                            }

                            else -> {
                                if (message.isInBlackList) {
                                    if (hasTranslated) {
                                        IMMessageStatusBlock(
                                            MessageStatus.FAILURE,
                                            { onRetry?.invoke(message) }
                                        )
                                    }
                                } else {
                                    IMReadStatusBlock(
                                        Modifier.alpha(if (isSelected) 1f else 0f),
                                        message.isRemoteRead || message.time <= (lastRead ?: 0L)
                                    )
                                }
                            }
                        }
                    }
                    // Same width caps as the left layout: 172dp for medium, 268dp for large.
                    var bubbleModifier: Modifier = when (mediaLimit) {
                        MediaLimit.UNLIMITED -> Modifier
                        MediaLimit.MEDIUM_LIMIT -> Modifier.widthIn(max = 172.dp)
                        MediaLimit.LARGE_LIMIT -> Modifier.widthIn(max = 268.dp)
                    }
                    if (isEnabled) {
                        // Long click opens the message menu
                        bubbleModifier = bubbleModifier.combinedClickableHuajia(
                            labelForClicked = "",
                            labelForLongClicked = "",
                            indication = if (messageUuid != null) ripple(true) else null,
                            onLongClick = { showMenu.value = true },
                            onClick = { messageUuid?.invoke() }
                        )
                    }
                    Box(modifier = bubbleModifier) {
                        IMLongClickedMenuBubble(showMenu, message, menuState) {
                            content()
                        }
                    }
                }
                // The nickname line is aligned to the end to sit under a right-side bubble.
                if (!nickname.isNullOrBlank()) {
                    MessageContentDesc(modifier = Modifier.align(Alignment.End), text = nickname)
                }
            }
            MessageAvatar(
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 12.dp, bottom = 0.dp),
                isMine = isMine,
                userId = fromAccount!!,
                avatarUrl = avatarUrl,
                nickname = nameText
            )
        }
        if (!text.isNullOrEmpty()){
            SubscribeTitle(
                Modifier.padding(start = 12.dp, top = 15.dp, end = 12.dp, bottom = 0.dp).fillMaxWidth(),
                text
            )
        }
    }
}

/**
 * Entry point for message rows. isSelected picks the right-side layout when true and the left-side
 * one otherwise; the argument names are passed on under different names, for example isEnabled
 * becomes the right layout's isSelected and contactInfo becomes messageUuid.
 */
@Composable
internal fun IMMessageScaffold(
    isSelected: Boolean,
    chatMessageInfo: ChatMessageInfo,
    maxWidthLimitMode: MediaLimit,
    longClickedMenuState: LongClickedMenuState,
    sessionId: String? = null,
    text: String? = null,
    isMine: Boolean = true,
    hasTranslated: Boolean = true,
    isEnabled: Boolean = true,
    skinData: ScaffoldTranslationState? = null,
    region: ChatRouter.IMBubbleSkinData? = null,
    padding: PaddingValues? = PaddingValues(vertical = 10.dp),
    onRetry: ((IMMessage) -> Unit)? = null,
    contactInfo: (()->Unit)? = null,
    content: @Composable (isSelected:Boolean, hasTranslated:Boolean) -> Unit
) {
    // Avatar and name are remembered keyed on their own values, so they update when the user extra
    // changes and stay stable otherwise.
    val avatar by remember(chatMessageInfo.userExtra?.user?.avatar) {
        mutableStateOf(chatMessageInfo.userExtra?.user?.avatar)
    }
    val name by remember(chatMessageInfo.userExtra?.user?.name) {
        mutableStateOf(chatMessageInfo.userExtra?.user?.name)
    }
    val nimMessage = chatMessageInfo.message
    // Collecting the cache flow recomposes the row whenever any contact entry changes; a missing
    // entry for this session leaves cacheData null.
    val cacheData = IMRepository.contactInfoCache.cachesFlow.collectAsState().value[nimMessage.getSessionId()]
    // Translation counts as on only when the cached flag is exactly true; a null entry or flag
    // means off.
    val isTranslationEnabled = cacheData?.data?.shouldTranslate == true
    // Without skin data every inset is 0, so the layouts fall back to their plain paddings.
    val bubbleSkinRegion = region?.cornerSpacingRegion ?: ChatRouter.IMBubbleSkinRegion(0, 0, 0, 0)
    if (isSelected){
        IMMessageRightScaffold(
            message = chatMessageInfo.message,
            status = chatMessageInfo.msgStatus,
            mediaLimit = maxWidthLimitMode,
            nickname = sessionId,
            showTime = chatMessageInfo.showTime,
            isMine = isMine,
            hasTranslated = hasTranslated,
            isSelected = isEnabled,
            isEnabled = !chatMessageInfo.isUnknownMessage,
            menuState = longClickedMenuState,
            onRetry = onRetry,
            lastRead = chatMessageInfo.lastReadMessageTime,
            avatarUrl = avatar,
            nameText = name,
            text = text,
            messageUuid = contactInfo,
            padding = padding,
            region = bubbleSkinRegion,
            content = {
                SkinContainer(
                    data = region,
                    isMine = true,
                    content = { selected -> content(isTranslationEnabled, selected) }
                )
            }
        )
    } else {
        // A null skinData makes all three flags false, which hides both translation menu items.
        val isTranslating = skinData != null && skinData.isTranslating
        val isTranslated = skinData != null && skinData.hasTranslated
        val isTranslatable = skinData != null && skinData.supportShowLongClickedEntrance
        IMMessageLeftScaffold(
            message = chatMessageInfo.message,
            mediaLimit = maxWidthLimitMode,
            region = bubbleSkinRegion,
            padding = padding,
            nickname = sessionId,
            showTime = chatMessageInfo.showTime,
            isMine = isMine,
            hasTranslated = !chatMessageInfo.isUnknownMessage,
            menuState = longClickedMenuState.copy(
                showTranslationItem = isTranslationEnabled && isTranslatable && !isTranslating && !isTranslated,
                showCancelTranslationItem = isTranslationEnabled && isTranslatable && (isTranslating || isTranslated)
            ),
            avatarUrl = avatar,
            nameText = name,
            text = text,
            messageUuid = contactInfo,
            content = {
                SkinContainer(
                    data = region,
                    isMine = false,
                    content = { selected -> content(isTranslationEnabled, selected) }
                )
            }
        )
    }
}
