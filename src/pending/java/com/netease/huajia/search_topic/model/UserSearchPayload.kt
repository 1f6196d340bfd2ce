/*
 * Body of a user search response: a required, non-null list read from "user_list".
 */
package com.netease.huajia.search_topic.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserSearchPayload(
    @Json(name = "user_list") val users: List<SearchResultUser>,
)
