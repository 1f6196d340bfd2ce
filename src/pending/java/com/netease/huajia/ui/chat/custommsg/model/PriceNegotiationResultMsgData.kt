/*
 * Describes a chat message that reports the outcome of a price negotiation. The parent's
 * constructor parameters are not stored as properties. Shared access goes through three abstract
 * members that ProjectMsgData overrides, while negotiationId and negotiationType exist only on the
 * subtype. ProjectMsgData maps its fields to JSON keys through Moshi code generation.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import messageenums.NegotiationType
import negotiationenums.NegotiationStatus

sealed class PriceNegotiationResultMsgData(
    negotiationId: String,
    msg: String?,
    status: NegotiationStatus?,
    negotiationType: NegotiationType?,
    orderInfo: OrderInfoForMsg,
    ) : BaseCustomMessage() {

    @JsonClass(generateAdapter = true)
    data class ProjectMsgData(
        @Json(name = "price_id")
        val negotiationId: String,
        @Json(name = "msg")
        override val msg: String?,
        @Json(name = "status")
        override val status: NegotiationStatus?,
        @Json(name = "type")
        val negotiationType: NegotiationType?,
        @Json(name = "commission_order")
        override val orderInfo: OrderInfoForMsg.ProjectOrder,
    ) : PriceNegotiationResultMsgData(
        negotiationId, msg, status, negotiationType, orderInfo)

    /**
     * Code holding the parent type reads these three members. ProjectMsgData supplies them and
     * narrows orderInfo to a ProjectOrder.
     */
    abstract val msg : String?
    abstract val status: NegotiationStatus?
    abstract val orderInfo : OrderInfoForMsg

}
