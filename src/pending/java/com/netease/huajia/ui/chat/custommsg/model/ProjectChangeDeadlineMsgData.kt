/*
 * Holds the payload of a project deadline change message and passes its fields up to
 * CommonChangeDeadlineMsgData, where content becomes changeReason. deadline_id and
 * commission_order are required, and the rest may be null. localData is a mutable property that
 * starts as null and is read and written under its own JSON key.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import deadline.DeadlineStatus

@JsonClass(generateAdapter = true)
data class ProjectChangeDeadlineMsgData(
    @Json(name = "deadline_id") override val deadlineId: String,
    @Json(name = "msg") override val msg: String?,
    @Json(name = "status") override val status: DeadlineStatus?,
    @Json(name = "content") override val content: String?,
    @Json(name = "highlights") override val highlights: List<String>?,
    @Json(name = "tips") override val tips: String?,
    @Json(name = "__android_local_data_for_deadline_id")
    override var localData: CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg? = null,

    @Json(name = "commission_order") val projectOrderForMsg: OrderInfoForMsg.ProjectOrder
) : CommonChangeDeadlineMsgData(
    deadlineId = deadlineId,
    msg = msg,
    changeReason = content,
    status = status,
    highlights = highlights,
    tips = tips,
    localData = localData
)
