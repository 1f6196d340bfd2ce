/*
 * Sealed base for deadline-change message payloads. It shares nullable deadline id, text, status,
 * highlight and tip fields, plus a mutable localData whose status Moshi can serialize on its own.
 */
package com.netease.huajia.im_base.model.custommsg

import approval.ApprovalStatus
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

sealed class CommonChangeDeadlineMsgData(
    open val deadlineId: String?,
    open val msg: String?,
    open val content: String?,
    open val status: ApprovalStatus?,
    open val highlights: List<String>?,
    open val tips: String?,
    open var localData: LocalDataForDeadlineMsg?,
) : CustomMessageBase() {

    @JsonClass(generateAdapter = true)
    data class LocalDataForDeadlineMsg(
        @Json(name = "status") val status: ApprovalStatus?
    ) : Serializable
}
