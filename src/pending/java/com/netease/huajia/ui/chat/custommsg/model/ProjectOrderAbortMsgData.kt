/*
 * Carries the payload of an order-abort message. abort_id and commission_order are required and
 * the rest may be null. localData is mutable and sits under its own key, so the adapter reads and
 * writes it along with the other fields.
 */
package com.netease.huajia.ui.chat.custommsg.model

import chat.ProjectOrderAbortStatus
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectOrderAbortMsgData(
    @Json(name = "abort_id")
    val abortId: String,

    @Json(name = "msg")
    val msg: String?,

    @Json(name = "status")
    val status: ProjectOrderAbortStatus?,

    @Json(name = "commission_order")
    val orderForMsg: ProjectOrderForMsg,

    @Json(name = "tips")
    val tips: String?,

    @Json(name = "__android_local_data_for_product_order_abort")
    var localData: LocalDataForProjectOrderAbortMsg?
) : BaseCustomMessage()
