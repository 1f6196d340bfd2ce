/*
 * Maps the nullable JSON error_text and the required blocked_user object onto one payload through
 * a generated Moshi adapter.
 */
package com.netease.huajia.block_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BlockUserPayload(
    @Json(name = "error_text")
    val errorText: String?,
    @Json(name = "blocked_user")
    val blockedUser: UserForBlock
)
