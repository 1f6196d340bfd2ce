/*
 * A buyer tag with its id, its display name and a buyer count read from user_count.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomBuyerTag(

    @Json(name = "id")
    val id: String,

    @Json(name = "name")
    val name: String,

    @Json(name = "user_count")
    val buyerCount: Int,

)
