package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import deadline.DeadlineStatus

/**
 * [商品] 申请交付变更的 消息的 data 字段
 */
@JsonClass(generateAdapter = true)
data class ProductChangeDeadlineMsgData(
    @Json(name = "deadline_id") override val deadlineId: String,
    @Json(name = "msg") override val msg: String?,

    @Json(name = "status") override val status: DeadlineStatus?,
    @Json(name = "content") override val content: String?,

    @Json(name = "highlights") override val highlights: List<String>?,
    @Json(name = "tips") override val tips: String?,

    @Json(name = "store_order") val productOrderForMsg: ProductOrderForMsg,
    @Json(name = "__android_local_data_for_deadline_id") override var localData: CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg? = null,
) : CommonChangeDeadlineMsgData(
    deadlineId, msg, content, status, highlights, tips, localData
)
