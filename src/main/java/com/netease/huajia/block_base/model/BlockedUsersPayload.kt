/*
 * Maps the JSON user_list array onto blockedUsers, a non-null list of UserForBlock entries.
 */
package com.netease.huajia.block_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BlockedUsersPayload(
    @Json(name = "user_list")
    val blockedUsers: List<UserForBlock>
)
