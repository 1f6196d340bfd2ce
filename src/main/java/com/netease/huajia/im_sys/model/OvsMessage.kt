/*
 * Holds one message item decoded from JSON, with snake_case keys mapped to properties; id, content
 * and addTimeTsSeconds are non-null, and actionList alone has a default, null.
 */
package com.netease.huajia.im_sys.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class OvsMessage(
  @Json(name = "id")
  public val id: String,
  @Json(name = "title")
  public val title: String?,
  @Json(name = "content")
  public val content: String,
  @Json(name = "cover_image")
  public val _coverImage: Media?,
  @Json(name = "add_time")
  public val addTimeTsSeconds: Long,
  @Json(name = "action_list")
  public val actionList: List<OvsMessageAction>? = null,
  @Json(name = "order")
  public val order: Message.Order?,
) : Identifiable {
  public val coverImage: Media?
    get() = _coverImage

  /**
   * Paging identifies each item by its id.
   */
  public override val pagingItemId: String get() = id
}
