/*
 * Renders one chat text message, including its optional translation. IMTextMessageLayout reads the
 * audit tip, the translation status and the bubble skin for the message. It builds a menu state
 * and hands these to IMMessageScaffold, whose content lambda supplies showTranslation and hasSkin.
 * TextMessageContent then stacks IMTextContent, which draws the bubble, above a translate or
 * cancel status block. IMTextContent draws the original text and, for incoming messages, a divider
 * and a translation area. Its translation is fetched in a LaunchedEffect keyed on the message and
 * kept in remembered state.
 */
package chat.viewholder

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import app.calroria.IMTranslatorStatusBlock
import app.calroria.LongClickedMenuState
import app.calroria.MediaLimit
import app.calroria.msgContentBackground
import app.calroria.IMMessageScaffold
import app.im.ChatConfig
import app.tag.IMTranslationTag
import app.tag.TranslationState
import app.ui.spacer.FilledWeakSpacer
import app.theme.AppTheme
import color.ColorParser
import chat.audit.IMTranslatorState
import chat.audit.getAuditId
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.QuoteMessage
import com.netease.huajia.im_base.model.custommsg.QuoteMsgData
import com.netease.huajia.route.ChatRouter
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.customattachment.CustomAttachment
import im.emoji.EmojiCatalog

@Composable
private fun IMText(
    isSelf: Boolean,
    text: String,
    color: Color? = null,
) {
    // Emoji codes in the raw text are replaced before display, and the result is turned into a
    // String for Text.
    val t = EmojiCatalog.replaceEmojiCodes(text).toString()
    // An explicit color, such as the skin's text color, wins; otherwise own and incoming messages
    // get different theme colors.
    Text(
        color = color ?: if (isSelf) AppTheme.colors.primaryText else AppTheme.colors.secondaryText,
        text = t,
        style = AppTheme.text.body1
    )
}

@Composable
fun IMTextContent(
    text: String,
    isSelf: Boolean,
    translatorState: IMTranslatorState,
    hasSkin: Boolean,
    skinData: ChatRouter.IMBubbleSkinData?,
    message: IMMessage,
    isTranslating: Boolean,
    hasTranslated: Boolean,
) {
    val currentSkin = skinData
    val spacing = currentSkin?.cornerSpacingRegion
    val textColorHex = ColorParser.parse(currentSkin?.textColorHex)
    // Skin corner spacing becomes padding, with left and right swapped for incoming messages. For
    // example, leftDp 10 and rightDp 4 give start 10 and end 4 for own messages, and start 4 and
    // end 10 for incoming ones. The column is then as wide as its widest child, so the divider
    // matches the text, but no wider than the screen.
    var mod = Modifier.then(
        if (hasSkin && spacing != null) {
            if (isSelf) {
                Modifier.padding(
                    start = spacing.leftDp.dp,
                    top = spacing.topDp.dp,
                    end = spacing.rightDp.dp,
                    bottom = spacing.bottomDp.dp
                )
            } else {
                Modifier.padding(
                    start = spacing.rightDp.dp,
                    top = spacing.topDp.dp,
                    end = spacing.leftDp.dp,
                    bottom = spacing.bottomDp.dp
                )
            }
        } else {
            Modifier
        }
    )
        .width(IntrinsicSize.Max)
        .widthIn(max = LocalConfiguration.current.screenWidthDp.dp)
    // When no skin is in use, the standard message background is drawn instead.
    if (!hasSkin) {
        mod = mod.msgContentBackground(isSelf, false)
    }
    // This padding comes after the background in the chain, so it sits inside the drawn
    // background.
    mod = mod.padding(horizontal = 12.dp, vertical = 8.dp)
    Column(modifier = mod) {
        IMText(isSelf, text, textColorHex)
        // The translation area appears only for incoming messages that are being translated or
        // already have a translation.
        if (!isSelf && (isTranslating || hasTranslated)) {
            // Keyed on message, so binding a different message resets the shown translation to
            // null.
            var translateText: String? by remember(message) { mutableStateOf(null) }
            if (hasTranslated) {
                // Runs once per message while hasTranslated holds; if hasTranslated goes false and
                // back true, the effect leaves and re-enters composition and fetches again.
                LaunchedEffect(message) {
                    when (message.msgType) {
                        MsgTypeEnum.text -> {
                            translateText = translatorState.getTextTranslatorResult(message)
                        }

                        MsgTypeEnum.custom -> {
                            // Custom messages get a translation only when the attachment is a
                            // QuoteMessage; otherwise the effect returns and translateText stays
                            // null.
                            val quoteMsg =
                                (message.attachment as? CustomAttachment)?.msg as? QuoteMessage
                                    ?: return@LaunchedEffect
                            val data: QuoteMsgData? =
                                translatorState.getCustomMsgTranslatorResult(message) as? QuoteMsgData
                            // Only the reply text of the translated quote data is shown; a missing
                            // result leaves null.
                            translateText = data?.replyText
                        }

                        else -> {}
                    }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            FilledWeakSpacer()
            Spacer(modifier = Modifier.height(8.dp))
            Box(contentAlignment = Alignment.TopStart) {
                val translating = isTranslating
                // While translating, a tag replaces the text; afterwards the translation shows, or
                // an empty string if none was found.
                if (translating) {
                    IMTranslationTag(TranslationState.TRANSLATING)
                } else {
                    IMText(isSelf, translateText ?: "", textColorHex)
                }
            }

        }
    }
}

@Composable
private fun TextMessageContent(
    messageInfo: ChatMessageInfo,
    isSelf: Boolean,
    translatorState: IMTranslatorState,
    skinData: ChatRouter.IMBubbleSkinData?,
    isTranslating: Boolean,
    hasTranslated: Boolean,
    menuState: LongClickedMenuState,
    text: MutableState<String>,
    hasSkin: Boolean,
    showTranslation: Boolean,
) {
    val message: IMMessage = messageInfo.message
    Column {
        IMTextContent(
            text.value, isSelf, translatorState, hasSkin, skinData, message,
            isTranslating, hasTranslated
        )
        // null means the translator has not been asked yet, so canTranslate runs once per message
        // content, even as showTranslation changes.
        val canTranslated = remember(message.content) { mutableStateOf<Boolean?>(null) }
        val hasTranslate = remember { mutableStateOf(false) }
        LaunchedEffect(message, message.content, showTranslation) {
            if (canTranslated.value == null) {
                canTranslated.value = translatorState.canTranslate(message)
            }
            // Recomputed on every showTranslation change from the cached answer, for example
            // showTranslation true and canTranslated true gives true.
            hasTranslate.value =
                showTranslation && canTranslated.value == true
        }
        // The status block shows for incoming messages that are not mid-translation and are either
        // translated or translatable with translation shown.
        if (!isSelf && !isTranslating && (hasTranslated || hasTranslate.value)) {
            IMTranslatorStatusBlock(
                hasTranslated = hasTranslated,
                translateState = if (hasTranslated) TranslationState.TRANSLATED else TranslationState.NOT_TRANSLATED,
                onTranslationClicked = { menuState.onTranslationClicked?.invoke(messageInfo.message) },
                onCancelTranslationClicked = { menuState.onCancelTranslationClicked?.invoke(messageInfo.message) }
            )
        }
    }
}

@Composable
internal fun IMTextMessageLayout(
    isSelf: Boolean,
    translatorState: IMTranslatorState,
    messageInfo: ChatMessageInfo,
    menuState: LongClickedMenuState,
    onLongPress: ((IMMessage) -> Unit)? = null
) {
    val auditId = messageInfo.message.getAuditId()
    // The audit id selects a tip text from the config map and may give null when no tip exists.
    val auditText = ChatConfig.auditTips[auditId]
    // Holds the message content and is re-created whenever the content changes.
    val text = remember(messageInfo.message.content) { mutableStateOf(messageInfo.message.content) }
    val isTranslating = translatorState.isTranslating(messageInfo.message)
    val hasTranslated = translatorState.hasTranslated(messageInfo.message)
    val skinData = messageInfo.userExtra?.bubbleSkinData
    val translationState = translatorState.getScaffoldTranslationState(true, messageInfo.message)
    // A copy of the incoming menu state with copy, quote and pin enabled, and recall only for own
    // messages.
    val newMenuState = menuState.copy(
        showRecallItem = isSelf,
        showCopyItem = true,
        showQuoteItem = true,
        showPinItem = true
    )
    IMMessageScaffold(
        isSelected = isSelf,
        chatMessageInfo = messageInfo,
        maxWidthLimitMode = MediaLimit.UNLIMITED,
        longClickedMenuState = newMenuState,
        sessionId = auditText,
        skinData = translationState,
        region = skinData,
        onRetry = onLongPress
    ) { showTranslation, hasSkin ->
        TextMessageContent(
            messageInfo, isSelf, translatorState, skinData,
            isTranslating, hasTranslated, menuState, text,
            hasSkin, showTranslation
        )
    }
}
