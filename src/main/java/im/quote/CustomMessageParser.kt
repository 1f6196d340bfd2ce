/*
 * Turns the JSON payload of a custom IM message into a typed CustomMessage for the SDK's
 * attachment parser. parseCustomMessage decodes the string twice: first into ParsedCustomMessage
 * only to read its type, then again into the class that type maps to, so a single when picks the
 * concrete class. The product type is the only one that goes through a wire form and a conversion
 * step. parse, the SDK entry point, wraps the result in a CustomAttachment and falls back to
 * UnknownMessage when decoding yields nothing, so the SDK always receives an attachment.
 */
package im.quote

import app.json.JsonHelper
import im.customattachment.CustomAttachment
import im.customattachment.CustomMessageType
import com.netease.huajia.im_base.model.custommsg.CustomMessage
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
import com.netease.huajia.ui.chat.custommsg.model.ParsedCustomMessage
import com.netease.huajia.im_base.model.custommsg.PinMessage
import com.netease.huajia.im_base.model.custommsg.ProductChangeDeadlineMessage
import com.netease.huajia.im_base.model.custommsg.ProductChangeDeadlineMessageDM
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
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser

/**
 * Holds no state: each call works only on the string passed in, so one instance can parse any
 * number of messages.
 */
class CustomMessageParser : MsgAttachmentParser {

    /**
     * Parsing sits in the companion so it can be called without a parser instance, and it returns
     * null where parse would build a fallback.
     */
    companion object {

        // 自定义消息的默认头
        const val DEFAULT_TYPE = 0

        /**
         * Returns null in two cases: the first decode yields null, or the decode into the chosen
         * class does. A caller that needs a non-null value must supply its own fallback, as parse
         * does.
         */
        fun parseCustomMessage(json: String): CustomMessage? {
            // This decode is used only for its type; every other field is decoded later from the
            // same string, so each payload is parsed twice.
            val msg = JsonHelper.fromString(json, ParsedCustomMessage::class.java)
                ?: return null
            // Every branch returns directly and each matches a distinct value, so their order has
            // no effect; a new message type needs a branch here before it maps to a class.
            when (msg.type) {
                // 转接为UNKNOWN类型，使解析为UnknownMessage构造，
                // 以便不丢失[rawJson]。
                CustomMessageType.UNKNOWN, null -> {
                    // A type that is null after decoding takes this path too. If this decode
                    // yields null, apply is skipped and null is returned, so parse falls back to
                    // UnknownMessage(json).
                    return JsonHelper.fromString(json, UnknownMessage::class.java)?.apply {
                        this.rawJson = json
                    }
                }

                CustomMessageType.PROJECT -> {
                    return JsonHelper.fromString(json, ProjectMessage::class.java)
                }

                // The three order types decode into separate nested classes that share the parent
                // OrderMessage.
                CustomMessageType.PRODUCT_ORDER -> {
                    return JsonHelper.fromString(json, OrderMessage.ProductOrder::class.java)
                }

                CustomMessageType.OVS_PRODUCT_ORDER -> {
                    return JsonHelper.fromString(json, OrderMessage.OvsProductOrder::class.java)
                }

                // Price negotiation and its result are separate types with separate classes, for
                // products here and for projects below.
                CustomMessageType.PRODUCT_PRICE_NEGOTIATION -> {
                    return JsonHelper.fromString(json, ProductPriceNegotiationMessage::class.java)
                }

                CustomMessageType.PRODUCT_PRICE_NEGOTIATION_RESULT -> {
                    return JsonHelper.fromString(
                        json,
                        ProductPriceNegotiationResultMessage::class.java
                    )
                }

                CustomMessageType.PROJECT_ORDER -> {
                    return JsonHelper.fromString(json, OrderMessage.ProjectOrder::class.java)
                }

                CustomMessageType.PROJECT_PRICE_NEGOTIATION -> {
                    return JsonHelper.fromString(
                        json,
                        ProjectPriceNegotiationMessage::class.java
                    )
                }

                CustomMessageType.PROJECT_PRICE_NEGOTIATION_RESULT -> {
                    return JsonHelper.fromString(
                        json,
                        ProjectPriceNegotiationResultMessage::class.java
                    )
                }

                // Aborts of regular and OVS product orders map to different classes, following the
                // same split as PRODUCT_ORDER and OVS_PRODUCT_ORDER above.
                CustomMessageType.PRODUCT_ORDER_ABORT -> {
                    return JsonHelper.fromString(json, ProductOrderAbortMessage::class.java)
                }

                CustomMessageType.OVS_PRODUCT_ORDER_ABORT -> {
                    return JsonHelper.fromString(json, OvsProductOrderAbortMessage::class.java)
                }

                // Worked case: for a RECALL payload the first decode yields type RECALL, and this
                // branch decodes the same string again as RecalledMessage; a null here makes parse
                // wrap UnknownMessage(json) instead.
                CustomMessageType.RECALL -> {
                    return JsonHelper.fromString(json, RecalledMessage::class.java)
                }

                CustomMessageType.CHARACTER_SETTING -> {
                    return JsonHelper.fromString(json, CharacterCardMessage::class.java)
                }

                // PRODUCT_DEADLINE and PRODUCT_DEADLINE_DM are distinct types with distinct
                // classes, while the project deadline has a single class.
                CustomMessageType.PRODUCT_DEADLINE -> {
                    return JsonHelper.fromString(json, ProductChangeDeadlineMessage::class.java)
                }

                CustomMessageType.PRODUCT_DEADLINE_DM -> {
                    return JsonHelper.fromString(json, ProductChangeDeadlineMessageDM::class.java)
                }

                CustomMessageType.PROJECT_DEADLINE -> {
                    return JsonHelper.fromString(json, ProjectChangeDeadlineMessage::class.java)
                }

                CustomMessageType.MEME -> {
                    return JsonHelper.fromString(json, MemeMessage::class.java)
                }

                // A quote payload decodes like any other type here; this branch makes no further
                // call on what it decodes.
                CustomMessageType.QUOTE -> {
                    return JsonHelper.fromString(json, QuoteMessage::class.java)
                }

                // The subscription types PUBLISH, NEW_PUBLISH, REPLENISHMENT, SALE and
                // SUBSCRIBE_PRODUCT each decode into their own Subscribe-prefixed class.
                CustomMessageType.PUBLISH -> {
                    return JsonHelper.fromString(json, SubscribePublishMessage::class.java)
                }

                CustomMessageType.NEW_PUBLISH -> {
                    return JsonHelper.fromString(json, SubscribeNewPublishMessage::class.java)
                }

                CustomMessageType.REPLENISHMENT -> {
                    return JsonHelper.fromString(json, SubscribeReplenishmentMessage::class.java)
                }

                CustomMessageType.SALE -> {
                    return JsonHelper.fromString(json, SubscribeSaleMessage::class.java)
                }

                CustomMessageType.SUBSCRIBE_PRODUCT -> {
                    return JsonHelper.fromString(json, SubscribeProductMessage::class.java)
                }

                CustomMessageType.ANNOTATION_IMAGE -> {
                    return JsonHelper.fromString(json, AnnotationImageMessage::class.java)
                }

                CustomMessageType.PIN -> {
                    return JsonHelper.fromString(json, PinMessage::class.java)
                }

                CustomMessageType.PROJECT_ORDER_ABORT -> {
                    return JsonHelper.fromString(json, ProjectOrderAbortMessage::class.java)
                }

                CustomMessageType.DEMAND_TABLE -> {
                    return JsonHelper.fromString(json, DemandTableMessage::class.java)
                }

                CustomMessageType.FILE -> {
                    return JsonHelper.fromString(json, FileMessage::class.java)
                }

                // This is one of six commission types spread through the when; each has its own
                // class, so COMMISSION_OPEN and COMMISSION_OPEN_INFORM are decoded differently.
                CustomMessageType.COMMISSION_MSG -> {
                    return JsonHelper.fromString(json, CommissionMessage::class.java)
                }

                CustomMessageType.DRAW_DRAFT -> {
                    return JsonHelper.fromString(json, DrawDraftMessage::class.java)
                }

                CustomMessageType.PRODUCT_ORDER_PAUSE_COUNTDOWN -> {
                    return JsonHelper.fromString(json, ProductOrderPauseCountdownMessage::class.java)
                }

                CustomMessageType.COMMISSION_OPEN -> {
                    return JsonHelper.fromString(json, CommissionOpenMessage::class.java)
                }

                CustomMessageType.NEW_SETTLE_ARTIST -> {
                    return JsonHelper.fromString(json, NewlySettledArtistMessage::class.java)
                }

                CustomMessageType.DONATE_ORDER -> {
                    return JsonHelper.fromString(json, DonateOrderMessage::class.java)
                }

                CustomMessageType.DONATE_ORDER_TIP -> {
                    return JsonHelper.fromString(json, DonateOrderTipMessage::class.java)
                }

                CustomMessageType.BUYER_DONATE_ORDER -> {
                    return JsonHelper.fromString(json, BuyerDonateOrderMessage::class.java)
                }

                CustomMessageType.ARTWORK -> {
                    return JsonHelper.fromString(json, ArtworkMessage::class.java)
                }

                // The only branch with a second step: the payload is decoded into the wire form
                // ProductMessageForParser, and toProductMessage then builds a ProductMessage
                // around a UserProduct. If the decode yields null, run is skipped and null is
                // returned.
                CustomMessageType.PRODUCT -> {
                    return JsonHelper.fromString(json, ProductMessageForParser::class.java)?.run {
                        toProductMessage()
                    }
                }

                CustomMessageType.COMMISSION_RECOMMEND -> {
                    return JsonHelper.fromString(json, CommissionRecommendMessage::class.java)
                }

                CustomMessageType.COLLECTION_FOLDER -> {
                    return JsonHelper.fromString(json, CollectionFolderMessage::class.java)
                }

                CustomMessageType.COMMISSION_INVITATION -> {
                    return JsonHelper.fromString(json, CommissionInvitationMessage::class.java)
                }

                CustomMessageType.NOTIFICATION -> {
                    return JsonHelper.fromString(json, NotificationMessage::class.java)
                }

                CustomMessageType.GIFT_ASSISTANT -> {
                    return JsonHelper.fromString(json, GiftAssistantMessage::class.java)
                }

                // GIFT_ASSISTANT, GIFT and GIFT_TIP are separate types, so a gift tip is not
                // decoded as a GiftMessage.
                CustomMessageType.GIFT -> {
                    return JsonHelper.fromString(json, GiftMessage::class.java)
                }

                CustomMessageType.GIFT_TIP -> {
                    return JsonHelper.fromString(json, GiftTipMessage::class.java)
                }

                CustomMessageType.COMMISSION_OPEN_INFORM -> {
                    return JsonHelper.fromString(json, CommissionOpenInformMessage::class.java)
                }

                CustomMessageType.COMMISSION_PROCESS -> {
                    return JsonHelper.fromString(json, CommissionProcessMessage::class.java)
                }
            }
        }

    }

    /**
     * Entry point for the SDK's MsgAttachmentParser interface. It never returns null: when
     * parseCustomMessage yields null, the CustomAttachment wraps an UnknownMessage built from the
     * raw json, so the payload is kept.
     */
    override fun parse(json: String): MsgAttachment {
        return CustomAttachment(parseCustomMessage(json) ?: UnknownMessage(json))
    }
}
