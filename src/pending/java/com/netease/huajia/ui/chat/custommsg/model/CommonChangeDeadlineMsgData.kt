/*
 * Sealed base for deadline-change message payloads. deadlineId and status are open for subclasses
 * to override, and localData is a mutable slot for a separately serializable status object.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import deadline.DeadlineStatus
import java.io.Serializable

sealed class CommonChangeDeadlineMsgData(
    open val deadlineId: String,
    val message: String,
    val content: String,
    open val status: DeadlineStatus,
    val highlights: List<String>,
    val tips: String,
    var localData: LocalDataForDeadlineMsg?,
) : BaseCustomMessage() {
    @JsonClass(generateAdapter = true)
    data class LocalDataForDeadlineMsg(
        @Json(name = "status")
        val status: DeadlineStatus?,
    ) : Serializable
}
