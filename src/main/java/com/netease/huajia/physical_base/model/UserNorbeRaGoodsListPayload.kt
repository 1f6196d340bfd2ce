/*
 * Describes one page of a user's NorbeRaGoods list as JSON, along with the owner's profile and
 * store extras. Each property maps to a snake_case key through @Json.
 * UserNorbeRaGoodsListPayloadJsonAdapter reads and writes the outer object, and
 * UserNorbeRaGoodsListPayload_ExtrasJsonAdapter handles Extras. hasMore fulfils the HasMorePayload
 * contract.
 */
package com.netease.huajia.physical_base.model

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.status2.PeriodStatus
import app.status2.VipLevel
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.tag.model.TagForUser

/**
 * goodsList and hasMore are non-null with no default, so the adapter throws if either key is
 * absent or JSON null. user and extra may be null.
 */
@JsonClass(generateAdapter = true)
data class UserNorbeRaGoodsListPayload(
    @Json(name = "shop_goods_list")
    val goodsList: List<NorbeRaGoods>,
    @Json(name = "user")
    val user: User?,
    @Json(name = "extras")
    val extra: Extras?,
    @Json(name = "has_more")
    override val hasMore: Boolean,
): HasMorePayload {
    /**
     * uid, name and avatar are the only non-nullable fields here. The profile keeps separate light
     * and dark name colours as hex strings.
     */
    @JsonClass(generateAdapter = true)
    data class User(
        @Json(name = "uid")
        val uid: String,
        @Json(name = "name")
        val name: String,
        @Json(name = "avatar")
        val avatar: String,
        @Json(name = "avatar_pendant")
        val avatarFrame: String? = null,
        @Json(name = "artist_grade_tag")
        val artistGradeTag: TagForUser? = null,
        @Json(name = "badge_tag")
        val achievementBadge: TagForUser? = null,
        @Json(name = "wall_image")
        val wallImage: Media? = null,
        @Json(name = "vip_status")
        val vipStatus: PeriodStatus?,
        @Json(name = "vip_rank")
        val vipLevel: VipLevel?,
        @Json(name = "vip_icon")
        val vipIcon: String?,
        @Json(name = "name_color")
        val nameColorHex: String? = null,
        @Json(name = "name_color_dark")
        val nameColorDarkHex: String? = null,
        /** The store's signing state, which the store page badges while it is ING. */
        @Json(name = "sign_status")
        val signStatus: PeriodStatus? = null,
    )

    /**
     * Every field is nullable, so the Extras adapter accepts any subset of these keys.
     */
    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name = "share_url")
        val shareUrl: String?,
        @Json(name = "shop_name")
        val storeName: String?,
        @Json(name = "sold_detail_desc")
        val soldDescriptions: List<String>?,
        @Json(name = "server_assurance_desc")
        val serviceAssuranceDesc: GoodsServiceAssuranceDesc?,
        @Json(name = "vip_using_tips")
        val vipUsingTips: String?,
    )
}
