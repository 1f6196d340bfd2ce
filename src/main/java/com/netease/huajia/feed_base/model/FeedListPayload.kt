/*
 * Holds an optional list from the posts JSON field and a required has_more flag.
 */
package com.netease.huajia.feed_base.model

import app.util4.HasMorePayload
import com.netease.huajia.route.FeedEditorRouter
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedListPayload(
    @Json(name = "posts")
    val feeds: List<FeedEditorRouter.FeedItem>?,
    @Json(name = "has_more") override val hasMore: Boolean,
) : HasMorePayload
