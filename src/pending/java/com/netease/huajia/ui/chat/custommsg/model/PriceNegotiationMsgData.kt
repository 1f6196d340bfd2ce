/*
 * Describes a chat message about negotiating a price, with its id, text, highlights, type, order
 * and a local-data slot. ProjectMsgData maps each field to a JSON key through Moshi code
 * generation and narrows orderInfo to a ProjectOrder. Because localData is a var stored under
 * "__android_local_data_for_price", it can be set after parsing and is written back with the
 * message.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import messageenums.NegotiationType

sealed class PriceNegotiationMsgData (
    open val negotiationId : String,
    open val msg : String?,
    open val content: String?,
    open val highlights: List<String>?,
    open val negotiationType : NegotiationType?,
    open val orderInfo : OrderInfoForMsg,
    open var localData : LocalDataForPriceMsg?,
) : BaseCustomMessage() {

    /**
     * negotiationId and orderInfo are non-null, so parsing fails when "price_id" or
     * "commission_order" is missing or null. The other fields fall back to null.
     */
    @JsonClass(generateAdapter = true)
    data class ProjectMsgData(
        @Json(name = "price_id")
        override val negotiationId : String,
        @Json(name = "msg")
        override val msg: String?,
        @Json(name = "content")
        override val content: String?,
        @Json(name = "highlights")
        override val highlights: List<String>?,
        @Json(name = "type")
        override val negotiationType: NegotiationType?,
        @Json(name = "__android_local_data_for_price")
        override var localData: LocalDataForPriceMsg?,
        @Json(name = "commission_order")
        override val orderInfo: OrderInfoForMsg.ProjectOrder,
    ) : PriceNegotiationMsgData(
        negotiationId, msg, content, highlights, negotiationType, orderInfo, localData
    )

}
