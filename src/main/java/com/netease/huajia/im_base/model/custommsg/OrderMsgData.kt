/*
 * Defines the payloads carried by order messages: a sealed base exposing msg, order info, an
 * evaluation flag and a tip, and one data class per order kind. Each data class maps JSON keys to
 * constructor parameters through @Json and asks for a Moshi adapter through @JsonClass.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Subclasses override these properties and pass the same values up, so code holding the base type
 * reads the subclass's values.
 */
sealed class OrderMsgData(
    open val msg: String?,
    open val orderInfo: OrderInfoForMsg,
    open val isEvaluatedMsg: Boolean?,
    open val tip: String?,
): CustomMessageBase() {
    @JsonClass(generateAdapter = true)
    data class ProductOrder(
        @Json(name = "msg") override val msg: String?,
        @Json(name = "store_order") override val orderInfo: OrderInfoForMsg.ProductOrder,
        @Json(name = "is_evaluate_msg") override val isEvaluatedMsg: Boolean?,
        @Json(name = "locale") val locale: String?,
        @Json(name = "tips") override val tip: String?,
        @Json(name = "sub_msg") val subMsgDM: String?
    ): OrderMsgData(msg, orderInfo, isEvaluatedMsg, tip)

    /**
     * ProjectOrder has no tips key and always passes null as tip to the base.
     */
    @JsonClass(generateAdapter = true)
    data class ProjectOrder(
        @Json(name = "msg") override val msg: String?,
        @Json(name = "commission_order") override val orderInfo: OrderInfoForMsg.ProjectOrder,
        @Json(name = "is_evaluate_msg") override val isEvaluatedMsg: Boolean?,
    ): OrderMsgData(msg, orderInfo, isEvaluatedMsg, null)
}
