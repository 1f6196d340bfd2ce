/*
 * Moshi's generated adapters turn a post-detail JSON object into FeedDetailData, mapping
 * snake_case keys onto these properties, and parse the nested "activity" object into Campaign. The
 * two helper methods read derived flags from the parsed fields.
 */
package com.netease.huajia.feed_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import audit2.AuditStatus
import app.message.types.MessageSourceType
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.route.FeedEditorRouter
import com.netease.huajia.route.model.FeedLinkedOrder
import com.netease.huajia.route.model.FeedLinkedProduct

/**
 * Nullable properties accept a missing or null key, while the generated adapter fails parsing when
 * a non-null one such as author, likeCount or liked is absent. Like and comment counts stay
 * strings as sent.
 */
@JsonClass(generateAdapter = true)
data class FeedDetailData(
    @Json(name = "post_id")
    val id: String,
    @Json(name = "images")
    val images: List<Media>?,
    @Json(name = "content")
    val content: FeedTextWithEntries?,
    @Json(name = "user")
    val author: FeedUser,
    @Json(name = "create_time")
    val createTimeSecs: Long,
    @Json(name = "create_time_desc")
    val createTimeDesc: String,
    @Json(name = "theme")
    val group: FeedEditorRouter.AlteVan?,
    @Json(name = "linked_order")
    val linkedOrder: FeedLinkedOrder?,
    @Json(name = "linked_settings")
    val characterCards: List<CharacterCard>?,
    @Json(name = "like_count")
    val likeCount: String,
    @Json(name = "comment_count")
    val commentCount: String,
    @Json(name = "liked")
    val liked: Boolean,
    @Json(name = "share_url")
    val shareUrl: String?,
    @Json(name = "is_top")
    val isStickyTopRaw: Int?,
    @Json(name = "audit_status")
    val auditStatus: AuditStatus?,
    @Json(name = "post_type")
    val feedType: MessageSourceType?,
    @Json(name = "relate_goods")
    val relatedProduct: FeedLinkedProduct?,
    @Json(name = "activity")
    val campaign: Campaign?
) {
    fun hasCampaign() = campaign != null

    /**
     * A null value counts as 0, so only exactly 1 is sticky; 2 yields false.
     */
    fun isStickyTop() = (isStickyTopRaw ?: 0) == 1

    /**
     * Its "share_url" is read from inside "activity" and is separate from the post's own shareUrl.
     */
    @JsonClass(generateAdapter = true)
    data class Campaign(
        @Json(name = "post_detail_intro")
        val introForFeedDetail: String?,
        @Json(name = "share_url")
        val uri: String?
    )
}
