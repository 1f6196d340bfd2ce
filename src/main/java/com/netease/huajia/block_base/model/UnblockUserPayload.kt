/*
 * Maps the JSON unblocked_user object onto a property named blockedUser, of type UserForBlock.
 */
package com.netease.huajia.block_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UnblockUserPayload(
    @Json(name = "unblocked_user")
    val blockedUser: UserForBlock
)
