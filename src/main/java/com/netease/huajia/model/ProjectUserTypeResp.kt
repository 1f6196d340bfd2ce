/*
 * Response holding a nullable integer user type read from the user_type key.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectUserTypeResp(@Json(name = "user_type") val userType: Int?)
