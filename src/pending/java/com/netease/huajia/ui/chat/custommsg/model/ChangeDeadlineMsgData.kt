/*
 * Holds the payload of a deadline-change chat message, parsed by Moshi from snake_case keys. Only
 * deadlineId and productOrderForMsg are non-null. localData is a var that defaults to null, so it
 * can be replaced after parsing.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable
import ym.DeadlineStatus

@JsonClass(generateAdapter = true)
data class ChangeDeadlineMsgData(
    @Json(name = "deadline_id")
    val deadlineId: String,
    @Json(name = "msg")
    val msg: String?,
    @Json(name = "status")
    val status: DeadlineStatus?,
    @Json(name = "content")
    val content: String?,
    @Json(name = "highlights")
    val highlights: List<String>?,
    @Json(name = "tips")
    val tips: String?,
    @Json(name = "store_order")
    val productOrderForMsg: ProductOrderForMsg,
    @Json(name = "__android_local_data_for_deadline_id")
    var localData: LocalDataForDeadlineMsg? = null
) : CustomMsgData() {

    /**
     * A Serializable holder for a single nullable status.
     */
    @JsonClass(generateAdapter = true)
    data class LocalDataForDeadlineMsg(
        @Json(name = "status") val status: DeadlineStatus?
    ) : Serializable

}
