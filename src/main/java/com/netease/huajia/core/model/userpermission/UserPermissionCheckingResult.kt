/*
 * One feature's check outcome: ok is required, while error_type and msg may be null or absent.
 */
package com.netease.huajia.core.model.userpermission

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import workflow.model.NoticeType

@JsonClass(generateAdapter = true)
data class UserPermissionCheckingResult(
    @Json(name = "error_type") val errorType: NoticeType?,
    @Json(name = "ok") val passCheck: Boolean,
    @Json(name = "msg") val msg: String?,
)
