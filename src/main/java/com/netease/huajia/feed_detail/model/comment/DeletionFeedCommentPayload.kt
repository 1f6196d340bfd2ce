package com.netease.huajia.feed_detail.model.comment

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// 删除评论接口返回的数据
@JsonClass(generateAdapter = true)
data class DeletionFeedCommentPayload(
    @Json(name = "comment_count")
    val commentCount: String?
)
