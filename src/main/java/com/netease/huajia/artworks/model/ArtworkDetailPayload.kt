/*
 * Models the JSON response of an artwork detail page, read through Moshi-generated adapters: the
 * nested Artwork record holds the file, size, like and audit fields, and the outer payload pairs
 * it with the author, like-icon config, optional extras and linked product. Getters derive file
 * type, placeholder color and aspect ratio on each read rather than storing them, and isPassed
 * reads the nested audit state.
 */
package com.netease.huajia.artworks.model

import app.audit.AppealState
import audit.AuditStatus as AuditState
import color.ColorParser
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.artworks_base.model.LikeIconConfig
import com.netease.huajia.core.model.artwork.ArtworkMarker
import com.netease.huajia.core.model.artwork.ArtworkTag
import com.netease.huajia.route.HomeArtworkRouter
import app.media3.FileType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import androidx.compose.ui.graphics.Color

/**
 * 作品详情页的响应数据。
 * */
@JsonClass(generateAdapter = true)
data class ArtworkDetailPayload(
    @Json(name = "work") val artwork: Artwork,
    @Json(name = "author") val author: Artist,
    @Json(name = "like_color_egg") val likeIconConfig: LikeIconConfig?,
    @Json(name = "extras") val extras: Extras?,
    @Json(name = "related_goods") val linkedProduct: LinkedProduct?,
) {
    /**
     * Only id, url, liked and addTsSecs are non-null here; marker and tags fall back to null when
     * their keys are absent.
     */
    @JsonClass(generateAdapter = true)
    data class Artwork(
        @Json(name = "id") val id: String,
        @Json(name = "file_url") val url: String,
        @Json(name = "image_width") val imageWidth: Int?,
        @Json(name = "image_height") val imageHeight: Int?,
        @Json(name = "image_type") val fileExtension: String?,
        @Json(name = "render_color") val placeHolderColorHex: String?,
        @Json(name = "liked") val liked: Boolean,
        @Json(name = "add_time") val addTsSecs: Long,
        @Json(name = "share_url") val urlToShare: String?,
        @Json(name = "in_rank") val inRank: Boolean?,
        @Json(name = "general_desc") val generalDescription: String?,
        @Json(name = "like_count_str") val likeCountDescription: String?,
        @Json(name = "audit_status") val auditResultStatus: AuditState?,
        @Json(name = "appeal_status") val appealStatus: AppealState?,
        @Json(name = "display_rank") val displayRankInfo: HomeArtworkRouter.BaseRankInfo?,
        @Json(name = "record_rank_list") val recordRanks: List<HomeArtworkRouter.BaseRankInfo>?,
        @Json(name = "marker") val marker: ArtworkMarker? = null,
        @Json(name = "label_list") val tags: List<ArtworkTag>? = null,
    ) {
        public val fileType: FileType get() = FileType.fromExtension(fileExtension)
        public val placeHolderColor: Color? get() = ColorParser.parseColor(placeHolderColorHex)
        public val aspectRatio: Float?
            get() {
                // A missing or zero dimension yields null, so the division below never sees a zero
                // height.
                if (imageWidth == null || imageHeight == null || imageWidth == 0 || imageHeight == 0) return null
                // Converting to Float first avoids integer division; 1080 wide by 1920 high gives
                // 0.5625.
                return (imageWidth.toFloat() / imageHeight)
            }
    }

    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name = "can_edit_label") val canEditTag: Boolean?,
        @Json(name = "vip_using_tips") val vipUsingTip: String?,
    )

    /**
     * 检测此作品是否是审核通过的.
     * */
    public val isPassed: Boolean
        get() = when (artwork.auditResultStatus) {
            // Only PASSED counts as passed; with no else branch, this when must cover every
            // AuditState value to compile.
            AuditState.PASSED -> true
            AuditState.ILLEGAL -> false
            AuditState.WAIT_AUDIT -> false
            AuditState.SUSPECTING -> false
            // A missing audit status counts as not passed.
            null -> false
        }

    companion object
}
