/*
 * Builds the preview row for a message that quotes an earlier one, based on what the QuoteMsgData
 * says about the quoted message. It picks two things by the quoted message type: an optional
 * preview image URL and which click helper runs. The sender name and quoted text are passed
 * through unchanged. Custom messages are parsed with the given CustomMessageParser, and the result
 * is matched on its concrete message class. Every click ends in onClick with the quoted message
 * uuid. The second argument is an image URL only for plain image messages and is null in every
 * other case.
 */
package chat.viewholder

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import im.quote.CustomMessageParser
import com.netease.huajia.im_base.model.custommsg.AnnotationImageMessage
import com.netease.huajia.im_base.model.custommsg.ArtworkMessage
import com.netease.huajia.im_base.model.custommsg.BuyerDonateOrderMessage
import com.netease.huajia.im_base.model.custommsg.CharacterCardMessage
import com.netease.huajia.im_base.model.custommsg.CollectionFolderMessage
import com.netease.huajia.im_base.model.custommsg.CommissionInvitationMessage
import com.netease.huajia.im_base.model.custommsg.CommissionMessage
import com.netease.huajia.im_base.model.custommsg.CommissionOpenInformMessage
import com.netease.huajia.im_base.model.custommsg.CommissionOpenMessage
import com.netease.huajia.im_base.model.custommsg.CommissionProcessMessage
import com.netease.huajia.im_base.model.custommsg.CommissionRecommendMessage
import com.netease.huajia.im_base.model.custommsg.DemandTableMessage
import com.netease.huajia.im_base.model.custommsg.DonateOrderMessage
import com.netease.huajia.im_base.model.custommsg.DonateOrderTipMessage
import com.netease.huajia.im_base.model.custommsg.DrawDraftMessage
import com.netease.huajia.im_base.model.custommsg.FileMessage
import com.netease.huajia.im_base.model.custommsg.GiftAssistantMessage
import com.netease.huajia.im_base.model.custommsg.GiftMessage
import com.netease.huajia.im_base.model.custommsg.GiftTipMessage
import com.netease.huajia.im_base.model.custommsg.MemeMessage
import com.netease.huajia.im_base.model.custommsg.NewlySettledArtistMessage
import com.netease.huajia.im_base.model.custommsg.NotificationMessage
import com.netease.huajia.im_base.model.custommsg.OrderMessage
import com.netease.huajia.im_base.model.custommsg.OvsProductOrderAbortMessage
import com.netease.huajia.im_base.model.custommsg.PinMessage
import com.netease.huajia.im_base.model.custommsg.ProductChangeDeadlineMessage
import com.netease.huajia.im_base.model.custommsg.ProductChangeDeadlineMessageDM
import com.netease.huajia.im_base.model.custommsg.ProductMessage
import com.netease.huajia.im_base.model.custommsg.ProductOrderAbortMessage
import com.netease.huajia.im_base.model.custommsg.ProductOrderPauseCountdownMessage
import com.netease.huajia.im_base.model.custommsg.ProductPriceNegotiationMessage
import com.netease.huajia.im_base.model.custommsg.ProductPriceNegotiationResultMessage
import com.netease.huajia.im_base.model.custommsg.ProjectChangeDeadlineMessage
import com.netease.huajia.im_base.model.custommsg.ProjectMessage
import com.netease.huajia.im_base.model.custommsg.ProjectOrderAbortMessage
import com.netease.huajia.im_base.model.custommsg.ProjectPriceNegotiationMessage
import com.netease.huajia.im_base.model.custommsg.ProjectPriceNegotiationResultMessage
import com.netease.huajia.im_base.model.custommsg.QuoteMessage
import com.netease.huajia.im_base.model.custommsg.QuoteMsgData
import com.netease.huajia.im_base.model.custommsg.RecalledMessage
import com.netease.huajia.im_base.model.custommsg.SubscribeNewPublishMessage
import com.netease.huajia.im_base.model.custommsg.SubscribeProductMessage
import com.netease.huajia.im_base.model.custommsg.SubscribePublishMessage
import com.netease.huajia.im_base.model.custommsg.SubscribeReplenishmentMessage
import com.netease.huajia.im_base.model.custommsg.SubscribeSaleMessage
import com.netease.huajia.im_base.model.custommsg.UnknownMessage
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import im.customattachment.CustomAttachment
import app.calroria.ImQuotedMessageItem
import app.json.JsonHelper

/**
 * Public entry point that forwards all of its arguments unchanged to buildQuoteBlock.
 */
@Composable
fun showQuoteBlock(modifier: Modifier = Modifier, senderIsMe: Boolean, customMessageParser: CustomMessageParser, data: QuoteMsgData, onClick: (String, String?) -> Unit) {

    buildQuoteBlock(modifier, senderIsMe, customMessageParser, data, onClick)
}

@Composable
private fun buildQuoteBlock(modifier: Modifier = Modifier, senderIsMe: Boolean, customMessageParser: CustomMessageParser, data: QuoteMsgData, onClick: (String, String?) -> Unit) {
    // When msgType is null, the composable returns before emitting anything, so no quote row
    // appears at all.
    val msgType = data.msgType ?: return
    val name = data.quotedSenderName ?: ""
    val quotedText = data.quotedText
    // These two defaults hold for any msgType not matched below, because the else branch leaves
    // them as they are. The image URL stays empty and a click goes through onOtherClick.
    var quotedImageUrl = ""
    var onQuotedImageClick1: () -> Unit = {
        onOtherClick(onClick, data)
    }
    when (msgType) {
        MsgTypeEnum.text -> {
            onQuotedImageClick1 = {
                onTextClick(onClick, data)
            }
        }
        MsgTypeEnum.image -> {
            // The quoted attachment is parsed as a JSON ImageAttachment. The local path is
            // preferred over the remote url, and the result is empty if the attachment is missing.
            quotedImageUrl = getImageUrl(data.quotedAttachment)
            // Reads the url at click time
            onQuotedImageClick1 = {
                onImageClick(onClick, data, quotedImageUrl)
            }
        }
        MsgTypeEnum.custom -> {
            val attachment = data.quotedAttachment
            // The parser runs only on a non-null attachment. Any parse result that is not a
            // CustomAttachment becomes null and falls into the null branch below.
            val parsedAttachment = (if (attachment != null) {
                customMessageParser.parse(attachment)
            } else {
                null
            }) as? CustomAttachment
            // This when is a statement, so it need not be exhaustive. A msg class named in none of
            // the branches keeps the default click and an empty image. Every listed class, and
            // null, shows no image and clicks through onCustomClick.
            when (val msgData = parsedAttachment?.msg) {
                is ProductChangeDeadlineMessage, is ProductChangeDeadlineMessageDM, is ProjectChangeDeadlineMessage,
                is CharacterCardMessage, is ProductOrderAbortMessage, is OvsProductOrderAbortMessage,
                is ProductPriceNegotiationMessage, is ProductPriceNegotiationResultMessage,
                is ProjectPriceNegotiationMessage, is ProjectPriceNegotiationResultMessage,
                is ProjectMessage, is QuoteMessage, is AnnotationImageMessage, is ProjectOrderAbortMessage,
                is DemandTableMessage, is FileMessage, is RecalledMessage, is UnknownMessage,
                is SubscribeReplenishmentMessage, is SubscribePublishMessage, is SubscribeNewPublishMessage,
                is SubscribeSaleMessage, is SubscribeProductMessage, is PinMessage, is CommissionMessage,
                is DrawDraftMessage, is ProductOrderPauseCountdownMessage, is CommissionOpenMessage,
                is NewlySettledArtistMessage, is DonateOrderMessage, is DonateOrderTipMessage,
                is BuyerDonateOrderMessage, is ProductMessage, is CommissionInvitationMessage,
                is CollectionFolderMessage, is CommissionRecommendMessage, is NotificationMessage,
                is GiftAssistantMessage, is GiftMessage, is GiftTipMessage, is CommissionOpenInformMessage,
                is CommissionProcessMessage, null -> {
                    onQuotedImageClick1 = {
                        onCustomClick(onClick, data)
                    }
                }
                is MemeMessage -> {
                    onQuotedImageClick1 = {
                        onMemeClick(onClick, data)
                    }
                    // Memes use their own url as the preview image.
                    quotedImageUrl = msgData.data.url
                }
                is ArtworkMessage -> {
                    onQuotedImageClick1 = {
                        onArtworkClick(onClick, data)
                    }
                    // Artwork uses its fileUrl as the preview image.
                    quotedImageUrl = msgData.data.fileUrl
                }
                is OrderMessage -> {
                    onQuotedImageClick1 = {
                        onOrderClick(onClick, data)
                    }
                    // The order file image is shown only when orderInfo exists and isAvailable is
                    // true. Otherwise quotedImageUrl stays empty, and a missing orderFile or
                    // fileUrl also gives an empty string.
                    msgData.data?.let {
                        it.orderInfo?.let {
                            if(it.isAvailable) {
                                quotedImageUrl = it.orderFile?.fileUrl ?: ""
                            }
                        }
                    }
                }
            }
        }
        else -> Unit
    }
    // An empty imageUrl is what every branch without an image passes on here.
    ImQuotedMessageItem(
        modifier = modifier,
        imageUrl = quotedImageUrl,
        senderName = name,
        showText = quotedText,
        onClicked = onQuotedImageClick1,
    )
}

private fun onTextClick(onClick: (String, String?) -> Unit, data: QuoteMsgData) {
    onClick(data.quotedMsgUuid, null)
}

/**
 * This is the only helper that passes a non-null second argument: the URL captured when the image
 * branch ran.
 */
private fun onImageClick(onClick: (String, String?) -> Unit, data: QuoteMsgData, imageUrl: String) {
    onClick(data.quotedMsgUuid, imageUrl)
}

private fun onMemeClick(onClick: (String, String?) -> Unit, data: QuoteMsgData) {
    onClick(data.quotedMsgUuid, null)
}

private fun onArtworkClick(onClick: (String, String?) -> Unit, data: QuoteMsgData) {
    onClick(data.quotedMsgUuid, null)
}

private fun onOrderClick(onClick: (String, String?) -> Unit, data: QuoteMsgData) {
    onClick(data.quotedMsgUuid, null)
}

private fun onCustomClick(onClick: (String, String?) -> Unit, data: QuoteMsgData) {
    onClick(data.quotedMsgUuid, null)
}

private fun onOtherClick(onClick: (String, String?) -> Unit, data: QuoteMsgData) {
    onClick(data.quotedMsgUuid, null)
}

/**
 * Returns an empty string when the attachment is null or when both path and url are null. For
 * example, a path of null and a url of "u" gives "u", while a non-null path wins over any url.
 */
private fun getImageUrl(attachment: String?): String {
    val imageAttachment = if (attachment != null) {JsonHelper.fromString(attachment, ImageAttachment::class.java)} else null
    return imageAttachment?.let {
        it.path ?: it.url
    } ?: ""
}
