/*
 * Holds the payload of a chat message about changing a project deadline: the shared deadline
 * fields are passed up to CommonChangeDeadlineMsgData, and commission_order adds the project
 * order.
 */
package com.netease.huajia.im_base.model.custommsg

import approval.ApprovalStatus
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only localData has a Kotlin default; deadlineId and projectOrderForMsg are non-null without
 * defaults, so JSON must supply them, while the other nullable fields simply take null when
 * absent.
 */
@JsonClass(generateAdapter = true)
data class ProjectChangeDeadlineMsgData(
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
    @Json(name = "__android_local_data_for_deadline_id")
    override var localData: CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg? = null,
    @Json(name = "commission_order")
    val projectOrderForMsg : OrderInfoForMsg.ProjectOrder,
) : CommonChangeDeadlineMsgData(
    deadlineId = deadlineId,
    msg = msg,
    content = content,
    status = status,
    highlights = highlights,
    tips = tips,
    localData = localData
)
