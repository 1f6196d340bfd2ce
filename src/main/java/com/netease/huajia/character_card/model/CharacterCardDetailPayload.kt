/*
 * Character-card detail response, read by Moshi and passed as a Parcelable. It holds the card
 * settings, optional albums, album limits and like state, and can check whether any media is still
 * converting.
 */
package com.netease.huajia.character_card.model

import android.os.Parcelable
import com.netease.huajia.character_card_base.model.CharacterCardAlbum
import com.netease.huajia.character_card_base.model.CharacterCardDetail
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class CharacterCardDetailPayload(
    @Json(name = "albums") val albums: List<CharacterCardAlbum>?,

    @Json(name = "character_setting") val detail: CharacterCardDetail,

    @Json(name = "album_limit") val albumCountMax: Int,
    @Json(name = "album_image_limit") val albumImagesCountMax: Int,

    @Json(name = "like_count_str") val likedCountDescription: String?,
    @Json(name = "is_liked") val liked: Boolean?,
) : Parcelable {

    companion object {
        /**
         * One default album, default detail, a limit of 10 albums and 20 images per album, and no
         * like-count text.
         */
        fun createSample(): CharacterCardDetailPayload {
            val sampleAlbums = listOf(CharacterCardAlbum.create())
            val sampleSettings = CharacterCardDetail.create()
            return CharacterCardDetailPayload(
                albums = sampleAlbums,
                detail = sampleSettings,
                albumCountMax = 10,
                albumImagesCountMax = 20,
                likedCountDescription = null,
                liked = false,
            )
        }
    }

    /**
     * Returns early when the detail cover is converting. Otherwise it is true only if some album
     * has a valid reference image that is converting.
     */
    fun hasFlaggedMedia(): Boolean {
        if (detail.cover.converting == true) {
            return true
        }
        // A null album list, a null image list or a null converting flag each counts as not
        // converting, because every nullable result is compared with == true.
        return albums?.any { it.validReferenceImages?.any { cover -> cover.converting == true } == true } == true
    }
}
