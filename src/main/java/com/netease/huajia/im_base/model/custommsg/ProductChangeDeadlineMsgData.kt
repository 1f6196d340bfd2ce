/*
 * Holds the payload of a product deadline-change message, maps snake_case JSON keys to properties
 * and passes every field except the product order up to CommonChangeDeadlineMsgData.
 */
package com.netease.huajia.im_base.model.custommsg

import approval.ApprovalStatus
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * deadlineId and productOrderForMsg are non-null and have no default, so reading JSON that lacks
 * either key fails.
 */
@JsonClass(generateAdapter = true)
data class ProductChangeDeadlineMsgData(
    @Json(name = "deadline_id")
    override val deadlineId: String,
    @Json(name = "msg")
    override val msg: String?,

    @Json(name = "status")
    override val status: ApprovalStatus?,

    @Json(name = "content")
    override val content: String?,

    @Json(name = "highlights")
    override val highlights: List<String>?,

    @Json(name = "tips")
    override val tips: String?,

    @Json(name = "store_order")
    val productOrderForMsg: ProductOrderForMsg,

    @Json(name = "__android_local_data_for_deadline_id")
    override var localData: LocalDataForDeadlineMsg? = null,

    ) : CommonChangeDeadlineMsgData(
    deadlineId = deadlineId,
    msg = msg,
    content = content,
    status = status,

    highlights = highlights,
    tips = tips,
    localData = localData,
)
