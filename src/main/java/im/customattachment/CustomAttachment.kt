/*
 * Wraps a CustomMessage so the NIM SDK can carry it as a message attachment, and turns it into the
 * JSON string the SDK asks for. toJson ignores its flag and hands the wrapped message to
 * serialize, which picks a branch by the message's concrete type. Nearly every branch passes the
 * message straight to JsonHelper.toJson. An UnknownMessage may instead return text it already
 * holds, and a ProductMessage is first converted into a parser model. Adding a new CustomMessage
 * subtype means adding a branch here.
 */
package im.customattachment

import app.json.JsonHelper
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
import com.netease.huajia.im_base.model.custommsg.CustomMessage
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
import com.netease.huajia.im_base.model.custommsg.RecalledMessage
import com.netease.huajia.im_base.model.custommsg.SubscribeNewPublishMessage
import com.netease.huajia.im_base.model.custommsg.SubscribeProductMessage
import com.netease.huajia.im_base.model.custommsg.SubscribePublishMessage
import com.netease.huajia.im_base.model.custommsg.SubscribeReplenishmentMessage
import com.netease.huajia.im_base.model.custommsg.SubscribeSaleMessage
import com.netease.huajia.im_base.model.custommsg.UnknownMessage
import com.netease.huajia.im_base.model.custommsg.parser.ProductMessageForParser
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import im.quote.toProductMessageForParser
import java.io.Serializable

/**
 * Immutable holder for one message. As a data class, two attachments are equal when their messages
 * are equal, and the generated hashCode and toString also come from msg. Java serialization of
 * this object also writes msg, so it succeeds only if the concrete message class is Serializable
 * too.
 */
data class CustomAttachment(
    val msg: CustomMessage
) : MsgAttachment, Serializable {

    /**
     * Holding serialize here lets callers produce the JSON from a CustomMessage without first
     * wrapping it in an attachment.
     */
    companion object {

        /**
         * Returns the JSON text for a message. For UnknownMessage, a non-null rawJson is returned
         * unchanged, and the object itself is serialized only when rawJson is null. For
         * ProductMessage, the text comes from toProductMessageForParser and is written as a
         * ProductMessageForParser, so its shape follows that model rather than the fields of
         * ProductMessage. Every other branch passes the smart-cast message to JsonHelper.toJson
         * with Any as the type argument.
         */
        fun serialize(msg: CustomMessage) : String {
            // The when is an expression with no else branch, so it compiles only while its
            // is-checks cover every CustomMessage subtype the compiler can see. A new subtype
            // without a branch is then a compile error rather than a silent fallback. Checks run
            // top to bottom and the first match wins, which matters if a listed class is a subtype
            // of one listed earlier.
            return when (msg) {
                is AnnotationImageMessage -> JsonHelper.toJson<Any>(msg)
                is ArtworkMessage -> JsonHelper.toJson<Any>(msg)
                is CharacterCardMessage -> JsonHelper.toJson<Any>(msg)
                is CollectionFolderMessage -> JsonHelper.toJson<Any>(msg)
                is CommissionInvitationMessage -> JsonHelper.toJson<Any>(msg)
                is CommissionMessage -> JsonHelper.toJson<Any>(msg)
                is CommissionOpenMessage -> JsonHelper.toJson<Any>(msg)
                is NewlySettledArtistMessage -> JsonHelper.toJson<Any>(msg)
                is DemandTableMessage -> JsonHelper.toJson<Any>(msg)
                is DonateOrderMessage -> JsonHelper.toJson<Any>(msg)
                is DonateOrderTipMessage -> JsonHelper.toJson<Any>(msg)
                is BuyerDonateOrderMessage -> JsonHelper.toJson<Any>(msg)
                is DrawDraftMessage -> JsonHelper.toJson<Any>(msg)
                is FileMessage -> JsonHelper.toJson<Any>(msg)
                is MemeMessage -> JsonHelper.toJson<Any>(msg)
                is OrderMessage.ProductOrder -> JsonHelper.toJson<Any>(msg)
                is OrderMessage.OvsProductOrder -> JsonHelper.toJson<Any>(msg)
                is OrderMessage.ProjectOrder -> JsonHelper.toJson<Any>(msg)
                is PinMessage -> JsonHelper.toJson<Any>(msg)
                is ProductChangeDeadlineMessage -> JsonHelper.toJson<Any>(msg)
                is ProductChangeDeadlineMessageDM -> JsonHelper.toJson<Any>(msg)
                is ProductOrderAbortMessage -> JsonHelper.toJson<Any>(msg)
                is OvsProductOrderAbortMessage -> JsonHelper.toJson<Any>(msg)
                is ProductOrderPauseCountdownMessage -> JsonHelper.toJson<Any>(msg)
                is ProductPriceNegotiationMessage -> JsonHelper.toJson<Any>(msg)
                is ProductPriceNegotiationResultMessage -> JsonHelper.toJson<Any>(msg)
                is ProjectChangeDeadlineMessage -> JsonHelper.toJson<Any>(msg)
                is ProjectMessage -> JsonHelper.toJson<Any>(msg)
                is ProjectOrderAbortMessage -> JsonHelper.toJson<Any>(msg)
                is ProjectPriceNegotiationMessage -> JsonHelper.toJson<Any>(msg)
                is ProjectPriceNegotiationResultMessage -> JsonHelper.toJson<Any>(msg)
                is QuoteMessage -> JsonHelper.toJson<Any>(msg)
                is RecalledMessage -> JsonHelper.toJson<Any>(msg)
                is CommissionRecommendMessage -> JsonHelper.toJson<Any>(msg)
                is SubscribeNewPublishMessage -> JsonHelper.toJson<Any>(msg)
                is SubscribePublishMessage -> JsonHelper.toJson<Any>(msg)
                is SubscribeReplenishmentMessage -> JsonHelper.toJson<Any>(msg)
                is SubscribeSaleMessage -> JsonHelper.toJson<Any>(msg)
                is SubscribeProductMessage -> JsonHelper.toJson<Any>(msg)
                is NotificationMessage -> JsonHelper.toJson<Any>(msg)
                is GiftAssistantMessage -> JsonHelper.toJson<Any>(msg)
                is GiftMessage -> JsonHelper.toJson<Any>(msg)
                is GiftTipMessage -> JsonHelper.toJson<Any>(msg)
                is CommissionOpenInformMessage -> JsonHelper.toJson<Any>(msg)
                is CommissionProcessMessage -> JsonHelper.toJson<Any>(msg)
                is UnknownMessage -> msg.rawJson ?: JsonHelper.toJson<Any>(msg)
                is ProductMessage -> JsonHelper.toJson<ProductMessageForParser>(
                    msg.toProductMessageForParser()
                )
            }
        }
    }

    /**
     * Gives the SDK the same string whether send is true or false, since the flag is never read.
     * Each call serializes msg again rather than reusing earlier text.
     */
    override fun toJson(send: Boolean): String {
        return serialize(this.msg)
    }
}
