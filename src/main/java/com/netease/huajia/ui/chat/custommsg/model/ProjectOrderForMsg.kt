/*
 * Holds the order embedded in abort message data. id, name and price are non-null while cover_url
 * may be null, and instances are Java-serializable.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProjectOrderForMsg(
    @Json(name = "id")
    val orderId: String,
    @Json(name = "name")
    val projectName: String,
    @Json(name = "price")
    val price: Long,
    @Json(name = "cover_url")
    val coverUrl: String?
): Serializable
