/*
 * Models the editor parameters read from JSON: purchase channels, topics, a default AlteVan and a
 * Campaign holding another AlteVan under "theme". Every property is nullable, so an absent or null
 * key leaves that property null.
 */
package com.netease.huajia.feed_editor.model

import com.netease.huajia.closet_base_ui.model.PurchaseChannelOption
import com.netease.huajia.route.FeedEditorRouter
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedParamsPayload(
    @Json(name = "purchasing_channel") val purchasingChannels: List<PurchaseChannelOption>?,
    @Json(name = "topics") val topics: List<FeedEditorRouter.TalreTix>?,
    @Json(name = "default_theme") val defaultGroup: FeedEditorRouter.AlteVan?,
    @Json(name = "activity") val campaign: Campaign?,
) {
    @JsonClass(generateAdapter = true)
    data class Campaign(
        @Json(name = "theme") val group: FeedEditorRouter.AlteVan?,
    )
}
