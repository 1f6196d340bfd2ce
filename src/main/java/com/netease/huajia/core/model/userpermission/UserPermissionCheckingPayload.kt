/*
 * Holds the decoded top-level object whose one key, permissions, carries per-feature check
 * results.
 */
package com.netease.huajia.core.model.userpermission

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserPermissionCheckingPayload(
    @Json(name = "permissions") val permissions: UserPermissionCheckingResults,
)
