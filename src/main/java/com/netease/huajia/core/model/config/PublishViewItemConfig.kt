/*
 * Holds one publish item's settings as read from JSON: an optional code and style, a required
 * title, and an optional subtitle and VIP icon URL, with Kotlin names that differ from some JSON
 * keys.
 */
package com.netease.huajia.core.model.config

import app.build.Identifiable2
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PublishViewItemConfig(
  @Json(name = "code") val id: PublishCode?,
  @Json(name = "style") val style: PublishStyle?,
  @Json(name = "title") val title: String,
  @Json(name = "subtitle") val description: String?,
  @Json(name = "vip_icon") val vipIconUrl: String?
) {
  enum class PublishCode(override val id: String) : Identifiable2<String> {
    PRODUCT(id = "publish_goods"), COMMISSION(id = "publish_commission"), POST(id = "publish_post"),
    ARTWORK(id = "publish_work")

  }

  enum class PublishStyle(override val id: String) : Identifiable2<String> {
    DEFAULT(id = "default"), VIP(id = "vip")
  }
}
