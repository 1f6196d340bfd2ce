/*
 * Holds the users that a JSON object lists under its user_list key.
 */
package com.netease.huajia.ui.search.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserSearchPayload(
    @Json(name = "user_list")
    val users: List<SearchResultUser>
)
