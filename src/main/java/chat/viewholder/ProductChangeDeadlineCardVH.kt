/*
 * Renders a chat message whose custom attachment carries a product-order deadline change as a
 * Compose card. bindMessage unpacks the attachment and passes the card data and order info to
 * renderCardContent. That method lays any translated texts over the originals, checks whether the
 * message can be translated and hands everything to renderChangeDeadlineMessage, with the order
 * card as its content. Tapping the card sends the original card data and message to the
 * constructor callback. Translation results and translatability are kept in per-message state that
 * starts fresh whenever a different message is bound.
 */
package chat.viewholder

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import app.common.showToast
import app.calroria.NegotiationCard
import com.netease.huajia.R.string as StringRes
import app.theme.AppTheme
import chat.audit.IMTranslatorState
import chatmessage.ChatMessageInfo
import com.netease.huajia.im_base.model.custommsg.CommonChangeDeadlineMsgData
import com.netease.huajia.im_base.model.custommsg.ProductChangeDeadlineMessageDM
import com.netease.huajia.im_base.model.custommsg.ProductChangeDeadlineMsgDataDM
import com.netease.huajia.im_base.model.custommsg.ProductOrderForMsg
import com.netease.nimlib.sdk.msg.model.IMMessage
import im.customattachment.CustomAttachment

/**
 * The ComposeView defaults to one built from the context and is given to the superclass as the
 * item view, so each setContent call replaces what this holder shows.
 */
class ProductChangeDeadlineCardVH(
    private val context: Context,
    private val senderIsMe: Boolean,
    private val onChangeDeadlineStatusClicked: (CommonChangeDeadlineMsgData, IMMessage) -> Unit,
    private val translatorState: IMTranslatorState,
    private val composeView: ComposeView = ComposeView(context)
) : MessageViewHolder(composeView) {

    override fun View.bindMessage(chatMessageInfo: ChatMessageInfo, payloads: List<Any>) {
        // Either safe cast yields null for other attachment or message types; cardData is then
        // null and nothing is composed for this bind.
        val data = chatMessageInfo.message.attachment as? CustomAttachment
        val message = data?.msg as? ProductChangeDeadlineMessageDM
        val cardData = message?.data

        if (cardData != null) {
            val productMsg = cardData.productOrderForMsg

            composeView.setContent {
                // this@bindMessage is the receiver View, passed down so the order card's click can
                // reach a Context.
                renderCardContent(chatMessageInfo, cardData, productMsg, this@bindMessage)
            }
        }
    }

    @Composable
    private fun renderCardContent(
        chatMessageInfo: ChatMessageInfo,
        cardData: ProductChangeDeadlineMsgDataDM,
        productMsg: ProductOrderForMsg,
        payloadView: View,
    ) {
        AppTheme {
            val isTranslating = translatorState.isTranslating(chatMessageInfo.message)

            val translatedData =
                remember(chatMessageInfo.message) {
                    mutableStateOf<ProductChangeDeadlineMsgDataDM?>(null)
                }

            // Keyed on the message and isTranslating so the lookup reruns each time translation is
            // switched on or off or the message changes; when off, the result is reset to null and
            // the card falls back to the original texts.
            LaunchedEffect(chatMessageInfo.message, isTranslating) {
                val result =
                    if (isTranslating) {
                        // A translator result of any other type casts to null, which leaves the
                        // card on its original texts.
                        translatorState.getCustomMsgTranslatorResult(chatMessageInfo.message) as? ProductChangeDeadlineMsgDataDM
                    } else {
                        null
                    }
                translatedData.value = result
            }

            // Translated texts replace the original ones; missing translations keep the original
            val data =
                remember(translatedData.value, cardData) {
                    translatedData.value?.let {
                        // For example, a translation with msg and tips set but toDeadline null
                        // shows the translated msg and tips beside the original toDeadline.
                        cardData.copy(
                            msg = it.msg ?: cardData.msg,
                            tips = it.tips ?: cardData.tips,
                            fromDeadline = it.fromDeadline ?: cardData.fromDeadline,
                            toDeadline = it.toDeadline ?: cardData.toDeadline,
                            intervalHint = it.intervalHint ?: cardData.intervalHint,
                        )
                    } ?: cardData
                }

            val enableTranslator =
                remember(chatMessageInfo.message) {
                    mutableStateOf(false)
                }

            // Runs once per message bound; until it completes, the message is treated as not
            // translatable.
            LaunchedEffect(chatMessageInfo.message) {
                enableTranslator.value = translatorState.canTranslate(chatMessageInfo.message)
            }

            // Shadows the inherited messageActions with a copy that has the quote item turned on,
            // for this card only.
            val messageActions =
                messageActions.copy(showQuoteItem = true)

            // The long-click translation entrance follows enableTranslator, so it can only show
            // after canTranslate has returned true.
            val translationState = translatorState.getScaffoldTranslationState(
                supportShowLongClickedEntrance = enableTranslator.value,
                message = chatMessageInfo.message
            )

            // The callback receives cardData, not the merged data, so the handler always gets the
            // untranslated original.
            val tapCallback =
                remember(cardData, chatMessageInfo) {
                    {
                        onChangeDeadlineStatusClicked(cardData, chatMessageInfo.message)
                    }
                }

            renderChangeDeadlineMessage(
                isMine = senderIsMe,
                chatMessageInfo = chatMessageInfo,
                longClickedMenuState = messageActions,
                onMessageAction = resendMsgClicked,
                data = data,
                onChangeDeadlineClick = tapCallback,
                content = {
                    renderOrderInfo(productMsg, payloadView)
                },
                bubbleStyle = translationState
            )
        }
    }

    @Composable
    private fun renderOrderInfo(
        productMsg: ProductOrderForMsg,
        payloadView: View
    ) {
        val imageUrl = productMsg.productCover
        val productName = productMsg.productName
        val price = productMsg.price

        // Remembered per view so recompositions reuse the same lambda.
        val onClick =
            remember(payloadView) {
                {
                    showCopyToast(payloadView)
                }
            }

        NegotiationCard(
            withOvs = true,
            imageUrl = imageUrl,
            title = productName,
            price = price,
            onClick = onClick
        )
    }

    /**
     * Uses the bound view's context to show a toast with the copied string resource.
     */
    private fun showCopyToast(payloadView: View) {
        payloadView.context.showToast(
            msg = payloadView.context.getString(
                StringRes.copied
            )
        )
    }
}
