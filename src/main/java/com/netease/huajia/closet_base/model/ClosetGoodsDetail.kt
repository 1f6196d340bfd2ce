/*
 * Holds the detail of one closet item as Moshi reads it from JSON, mapping each JSON key to a
 * Kotlin property. The nested Image and Artist types hold the file list and the artist. Each of
 * them turns its raw fields into a wider app type, Media or BasicUser, for use elsewhere. At the
 * top level only id, name and cover_image are non-null, and in Image only file_url is.
 */
package com.netease.huajia.closet_base.model

import app.status2.PeriodStatus
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ordertype.OrderType
import paint.source.PlatformSource

@JsonClass(generateAdapter = true)
data class ClosetGoodsDetail(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "description") val description: String?,
    @Json(name = "price") val priceCents: Long?,
    @Json(name = "pay_date") val payDateTsSecs: Long?,
    @Json(name = "order_id") val orderId: String?,
    @Json(name = "purchasing_channel") val purchasingChannel: PlatformSource?,
    @Json(name = "purchasing_channel_name") val purchasingChannelName: String?,
    @Json(name = "cover_image") val coverImage: Media,
    @Json(name = "artist") val artist: Artist?,
    @Json(name = "import_from") val importFrom: OrderType?,
    @Json(name = "artist_name") val artistName: String?,
    @Json(name = "files") val images: List<Image>?,
) {

    /**
     * One entry of the files array. The id and all size and type metadata default to null when
     * they are absent.
     */
    @JsonClass(generateAdapter = true)
    data class Image(
        @Json(name = "id") val id: String? = null,
        @Json(name = "file_url") val url: String,
        @Json(name = "private_file_url") val privateUrl: String?,
        @Json(name = "public_file_url") val publicUrl: String?,
        @Json(name = "mime_type") val mimeType: String? = null,
        @Json(name = "file_width") val imageWidth: Int? = null,
        @Json(name = "file_height") val imageHeight: Int? = null,
        @Json(name = "file_size") val fileSize: Long? = null,
    ) {
        /**
         * Built once when the Image is constructed, from file_url plus the metadata fields. The
         * private and public URLs are not carried into it. Because it is a body property, the data
         * class leaves it out of equals, hashCode, toString and copy.
         */
        val media = Media(
            url = url,
            id = id,
            size = fileSize,
            mimeType = mimeType,
            imageWidth = imageWidth,
            imageHeight = imageHeight
        )
    }

    @JsonClass(generateAdapter = true)
    data class Artist(
        @Json(name = "uid") val uid: String?,
        @Json(name = "name") val name: String?,
        @Json(name = "avatar") val avatar: String?,
        @Json(name = "avatar_pendant") val avatarFrame: String?,
        @Json(name = "vip_status") val vipStatus: PeriodStatus? = null,
        @Json(name = "name_color") val nameColorHex: String? = null,
        @Json(name = "name_color_dark") val nameColorDarkHex: String? = null,
    ) {

        /**
         * BasicUser gets empty strings for a null uid, name or avatar, while the frame, VIP status
         * and colours pass through and may stay null. For example, an artist with only name "A"
         * gives uid "", name "A", avatar "" and null for the rest.
         */
        fun toBasicUser(): BasicUser {
            return BasicUser(
                uid = uid ?: "",
                name = name ?: "",
                avatar = avatar ?: "",
                avatarFrame = avatarFrame,
                vipStatus = vipStatus,
                nameColorHex = nameColorHex,
                nameColorDarkHex = nameColorDarkHex
            )
        }
    }

}
