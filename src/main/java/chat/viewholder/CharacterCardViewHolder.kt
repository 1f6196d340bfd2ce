/*
 * Renders a chat message that carries a character card as a Compose bubble inside a recycled view
 * holder. bindMessage pulls CharacterSettingMsgData out of the message's custom attachment and
 * hands it to outerContent. outerContent wraps innerContent in AppTheme. innerContent builds the
 * long-press menu and the click handler, and passes renderCard to IMMessageScaffold as its
 * content. A tap goes through openCharacterCard to CharacterCardNavigator with the data's
 * characterSettingId.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import app.calroria.IMMessageScaffold
import app.calroria.MediaLimit
import app.route.CharacterCardNavigator
import app.theme.AppTheme
import com.netease.huajia.R
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.CharacterCardMessage
import com.netease.huajia.im_base.model.custommsg.CharacterSettingMsgData
import im.customattachment.CustomAttachment
import character.card.ui2.CharacterCardItemContent
import character.card.ui2.ImageLayoutMode

class CharacterCardViewHolder(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val composeView: ComposeView = ComposeView(context),
) : MessageViewHolder(composeView) {

    override fun View.bindMessage(chatMessageInfo: ChatMessageInfo, payloads: List<Any>) {
        val view = this
        // Both casts are safe casts, so an attachment that is not a CustomAttachment, or a msg
        // that is not a CharacterCardMessage, gives null instead of throwing.
        val card = (chatMessageInfo.message.attachment as? CustomAttachment)?.msg
                as? CharacterCardMessage
        val data = card?.data

        // When data is null, setContent is skipped and the ComposeView keeps whatever content an
        // earlier bind gave it. The payloads list is never read, so each successful bind replaces
        // the whole content.
        if (data != null) {
            composeView.setContent {
                outerContent(
                    view = view,
                    chatMessageInfo = chatMessageInfo,
                    data = data,
                )
            }
        }
    }

    @Composable
    private fun outerContent(
        view: View,
        chatMessageInfo: ChatMessageInfo,
        data: CharacterSettingMsgData,
    ) {
        AppTheme {
            innerContent(
                view = view,
                chatMessageInfo = chatMessageInfo,
                data = data,
            )
        }
    }

    @Composable
    private fun innerContent(
        view: View,
        chatMessageInfo: ChatMessageInfo,
        data: CharacterSettingMsgData,
    ) {
        val contentMaxWidth = MediaLimit.MEDIUM_LIMIT
        // Starts from messageActions and overrides three entries: recall only for the sender's own
        // messages, copy hidden and quote shown. Every other entry keeps the value it has in
        // messageActions.
        val longClickedMenuState = messageActions.copy(
            showRecallItem = senderIsMe,
            showCopyItem = false,
            showQuoteItem = true,
        )
        // The lambda is keyed on view and data, so the same instance is reused across
        // recompositions and is rebuilt only when either of them changes.
        val onMessageClicked = remember(view, data) {
            {
                openCharacterCard(view, data)
            }
        }

        IMMessageScaffold(
            isSelected = senderIsMe,
            chatMessageInfo = chatMessageInfo,
            maxWidthLimitMode = contentMaxWidth,
            longClickedMenuState = longClickedMenuState,
            sessionId = stringResource(R.string.character_card_chat_content_description),
            onRetry = resendMsgClicked,
            contactInfo = onMessageClicked,
        ) { _, _ ->
            renderCard(data)
        }
    }

    @Composable
    private fun renderCard(
        data: CharacterSettingMsgData,
    ) {
        // The birthday badge appears for any birthday that is neither null nor empty.
        CharacterCardItemContent(
            name = data.title,
            cover = data.coverImage,
            type = ImageLayoutMode.FIXED_RATIO,
            showBirthdayBadge = !data.birthday.isNullOrEmpty(),
        )
    }

    private fun openCharacterCard(
        view: View,
        data: CharacterSettingMsgData,
    ) {
        // Navigation uses the context of the view given at bind time, not the context passed to
        // the constructor.
        val context = view.context
        CharacterCardNavigator.openDetail(context, data.characterSettingId)
    }
}
