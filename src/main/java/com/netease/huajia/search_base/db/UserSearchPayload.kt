/*
 * Wraps the list of users that a user search response carries under the JSON key user_list.
 */
package com.netease.huajia.search_base.db

import com.netease.huajia.search_base.db.model.SearchResultUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserSearchPayload(
    @Json(name = "user_list") val users: List<SearchResultUser>
)
