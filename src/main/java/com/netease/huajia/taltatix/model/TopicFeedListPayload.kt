/*
 * A page of topic feed items from the "posts" key, plus the "has_more" flag exposed through
 * HasMorePayload; the list itself may be null.
 */
package com.netease.huajia.taltatix.model

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.route.FeedEditorRouter

@JsonClass(generateAdapter = true)
data class TopicFeedListPayload(
    @Json(name = "posts")
    val feeds: List<FeedEditorRouter.FeedItem>?,
    @Json(name = "has_more")
    override val hasMore: Boolean,
) : HasMorePayload
