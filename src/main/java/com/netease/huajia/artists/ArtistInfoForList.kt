/*
 * Holds one artist entry in a paged list, decoded by a Moshi-generated adapter from the snake_case
 * keys given in each @Json annotation. Fields with default values fall back to those defaults when
 * their key is absent, and the entry identifies itself to the paging layer through pagingItemId.
 */
package com.netease.huajia.artists

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.settings_base.model.ProjectInvitePreference
import com.netease.huajia.settings_base.model.ProjectInviteSetting
import com.netease.huajia.tag.model.TagForUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtistInfoForList(
    @Json(name = "uid")
    val uid: String,
    @Json(name = "unique_id")
    val uniqueId: String?,
    @Json(name = "name")
    val name: String?,
    @Json(name = "avatar")
    val avatar: String,
    @Json(name = "avatar_pendant")
    val avatarFrame: String?,
    @Json(name = "show_tags")
    val showTags: List<String>,
    @Json(name = "detailed_show_works")
    var showArtworks: List<Artwork>,
    @Json(name = "has_invite")
    val isInvited: Boolean = false,
    @Json(name = "artist_score")
    val artistScore: Float = 0f,
    @Json(name = "follower_count")
    val followerCount: Int = 0,
    @Json(name = "valid_mission_count")
    val missionCount: Int = 0,
    @Json(name = "artist_grade_tag")
    val artistGradeTag: TagForUser?,
    @Json(name = "commission_invited_switch")
    val projectInviteSetting: ProjectInviteSetting?,
    @Json(name = "support_pay_methods")
    val supportedPayMethods: List<PayMethod>?,
    @Json(name = "invite_preference")
    val projectInvitePreference: ProjectInvitePreference?,
    @Json(name = "name_color")
    val nameColorHex: String? = null,
    @Json(name = "name_color_dark")
    val nameColorDarkHex: String? = null,
) : Identifiable {
    /**
     * Prefers uniqueId and falls back to uid when it is null; for example, a null uniqueId with
     * uid "1001" gives "1001".
     */
    override val pagingItemId: String
        get() = uniqueId ?: uid
}
