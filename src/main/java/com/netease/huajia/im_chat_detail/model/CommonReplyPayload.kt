/*
 * Holds common reply settings: the reply list, guide text, the limit on the number of replies and
 * the maximum content length, each possibly null.
 */
package com.netease.huajia.im_chat_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommonReplyPayload(
  @Json(name = "reply_list") val commonReplyList: List<String>?,
  @Json(name = "guide_desc") val guideDesc: String?,
  @Json(name = "limit") val maxNumberOfReplies: Int?,
  @Json(name = "content_length") val replyContentLengthMaxCodePoint: Int?,
) {
  companion object
}
