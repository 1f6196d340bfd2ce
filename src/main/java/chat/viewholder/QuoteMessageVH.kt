/*
 * Draws a chat message that replies to another message. It takes the quote payload from the
 * message's custom attachment, then fills one ComposeView with a column: the reply bubble, the
 * quoted message below it, and an optional audit tip. Translation flags come from the shared
 * translator state and decide whether a status block appears under the reply text. Whether that
 * block shows also sets the quoted block's top padding. A click on the quoted message is passed up
 * as a uuid and a non-null URL string.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import com.netease.huajia.im_base.model.custommsg.QuoteMessage
import chat.audit.IMTranslatorState
import chat.audit.getAuditId
import app.im.ChatConfig
import app.calroria.IMMessageScaffold
import app.calroria.IMTranslatorStatusBlock
import app.calroria.MediaLimit
import app.calroria.SubscribeTitle
import app.tag.TranslationState
import app.theme.AppTheme
import chatmessage.ChatMessageInfo
import im.customattachment.CustomAttachment
import im.emoji.EmojiCatalog
import im.quote.CustomMessageParser

/**
 * The composeView parameter defaults to a new ComposeView built from the context and is also
 * handed to the base holder, so the view being bound is the view that setContent fills. Because it
 * comes before translatorState, callers that keep the default must pass the later arguments by
 * name.
 */
class QuoteMessageVH(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val composeView: ComposeView = ComposeView(context),
    private val translatorState: IMTranslatorState,
    private val customAttachParser: CustomMessageParser,
    private val onQuotedMessageClicked: (String, String) -> Unit
): MessageViewHolder(composeView) {

    /**
     * Payloads are not read; every bind replaces the whole composition through setContent.
     */
    override fun View.bindMessage(
        chatMessageInfo: ChatMessageInfo,
        payloads: List<Any>,
    ) {
        // If the attachment is not a CustomAttachment, its msg is not a QuoteMessage, or the data
        // is null, the method returns before setContent, so no new content is set for this
        // message.
        val quoteData = (((chatMessageInfo.message.attachment as? CustomAttachment)
            ?.msg as? QuoteMessage)
            ?.data) ?: return
        // For the user's own messages, the reply text is the message content with emoji codes
        // replaced. For others, it is the replyText stored in the quote payload.
        val replyText = if (senderIsMe) EmojiCatalog.replaceEmojiCodes(chatMessageInfo.message.content).toString() else quoteData.replyText
        composeView.setContent {
            AppTheme {
                val isTranslating = translatorState.isTranslating(chatMessageInfo.message)
                val isTranslated = translatorState.hasTranslated(chatMessageInfo.message)
                // The flag is remembered per message content, so it starts again at false whenever
                // the content changes.
                var showTranslation by remember(chatMessageInfo.message.content) {
                    mutableStateOf(false)
                }
                // Worked case: a received message that is not translating and not yet translated,
                // with showTranslation set true by the effect below, gives true. Own messages and
                // messages being translated always give false.
                val shouldShowTranslation = !senderIsMe && !isTranslating && (isTranslated || showTranslation)

                // The first scaffold is the reply, with its bubble skin and translation skin
                // state. The second shows the quote with time hidden, isMine and isEnabled false
                // and hasTranslated false. The two scaffolds get different flag sets when the
                // long-click actions are copied.
                Column {
                    // The reply written by the sender
                    IMMessageScaffold(
                        isSelected = senderIsMe,
                        chatMessageInfo = chatMessageInfo,
                        maxWidthLimitMode = MediaLimit.UNLIMITED,
                        padding = PaddingValues(top = 10.dp),
                        region = chatMessageInfo.userExtra?.bubbleSkinData,
                        skinData = translatorState.getScaffoldTranslationState(
                            supportShowLongClickedEntrance = true,
                            message = chatMessageInfo.message
                        ),
                        longClickedMenuState = getMessageActions().copy(senderIsMe, true, true, true),
                        contactInfo = null
                    ) { translatable, selected ->
                        LaunchedEffect(translatable, chatMessageInfo.message.content) {
                            // Re-run whenever the scaffold's translatable flag or the message text
                            // changes; when it turns false the translation flag is cleared too.
                            showTranslation = if (translatable) {
                                // When the scaffold reports the message as translatable, the flag
                                // follows whether the translator state can translate this message.
                                translatorState.canTranslate(chatMessageInfo.message)
                            } else {
                                false
                            }
                        }
                        Column {
                            // The translating and translated flags read at the top of the
                            // composition are passed through, so the text and the status block
                            // below use the same values.
                            IMTextContent(
                                replyText,
                                senderIsMe,
                                translatorState,
                                selected,
                                chatMessageInfo.userExtra?.bubbleSkinData,
                                chatMessageInfo.message,
                                isTranslating,
                                isTranslated
                            )
                            // The block needs both the scaffold's translatable flag and the
                            // combined visibility rule. With the example above, it appears in the
                            // NOT_TRANSLATED state.
                            if (translatable && shouldShowTranslation) {
                                // The two lambdas call the optional translate and cancel actions
                                // with this message. If an action is null, the click does nothing.
                                IMTranslatorStatusBlock(
                                    isTranslated,
                                    if (isTranslated) TranslationState.TRANSLATED else TranslationState.NOT_TRANSLATED,
                                    { getMessageActions().onTranslationClicked?.invoke(chatMessageInfo.message) },
                                    { getMessageActions().onCancelTranslationClicked?.invoke(chatMessageInfo.message) }
                                )
                            }
                        }
                    }
                    // The quoted message shown below the reply
                    IMMessageScaffold(
                        isSelected = senderIsMe,
                        chatMessageInfo = chatMessageInfo.copy(showTime = false),
                        maxWidthLimitMode = MediaLimit.UNLIMITED,
                        longClickedMenuState = getMessageActions().copy(false, false, false, true),
                        isMine = false,
                        isEnabled = false,
                        hasTranslated = false,
                        padding = PaddingValues(bottom = 10.dp),
                        contactInfo = null
                    ) { _, _ ->
                        showQuoteBlock(
                            Modifier
                                .align(if (senderIsMe) Alignment.End else Alignment.Start)
                                .padding(
                                    start = 0.dp,
                                    top = (if (shouldShowTranslation) 8 else 4).dp,
                                    end = 0.dp,
                                    bottom = 0.dp
                                ),
                            senderIsMe,
                            customAttachParser,
                            quoteData,
                            { uuid, url -> onQuotedMessageClicked(uuid, url.orEmpty()) }
                        )
                    }
                    // The audit tip appears only when the chat config has a tip for this message's
                    // audit id and that tip is not empty; a missing key or an empty value draws
                    // nothing.
                    ChatConfig.auditTips[chatMessageInfo.message.getAuditId()]?.let {
                        if (it.isNotEmpty()) {
                            // The tip spans the full width with 12dp side padding and 15dp above
                            // it, under both bubbles.
                            SubscribeTitle(
                                Modifier
                                    .padding(start = 12.dp, top = 15.dp, end = 12.dp, bottom = 0.dp)
                                    .fillMaxWidth(),
                                it
                            )
                        }
                    }
                }
            }
        }
    }

}
