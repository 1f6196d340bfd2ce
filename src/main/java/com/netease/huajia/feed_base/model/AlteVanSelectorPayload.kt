/*
 * Holds a list read from the themes JSON array plus a has_more flag, which defaults to false when
 * absent.
 */
package com.netease.huajia.feed_base.model

import app.util4.HasMorePayload
import com.netease.huajia.route.FeedEditorRouter
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlteVanSelectorPayload(
    @Json(name = "themes")
    val groups: List<FeedEditorRouter.AlteVan>,
    @Json(name = "has_more")
    override val hasMore: Boolean = false,
) : HasMorePayload
