/*
 * Describes one image upload for a character card: an optional order link, an optional album image
 * to import, the required file and an optional label.
 */
package com.netease.huajia.character_card.model

import character.CharacterCardType
import com.netease.huajia.media_manager.model.UploadImageInfoWithPrivatePublic
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ordertype.ProjectKind

/**
 * Only file is non-null, so the generated adapter treats it as the one required key, and every
 * other key may be missing or null.
 */
@JsonClass(generateAdapter = true)
data class CharacterCardImageUpload(

    @Json(name = "order_type")
    val orderType: ProjectKind?,
    @Json(name = "order_work_id")
    val orderArtworkId: String?,
    @Json(name = "refer_image_id")
    val albumImageIdForImporting: String?,
    @Json(name = "file")
    val file: UploadImageInfoWithPrivatePublic,
    @Json(name = "image_label")
    val imageLabel: CharacterCardType?
)
