/*
 * Wraps the character-setting HTTP endpoints as suspend calls that return the ApiResult produced
 * by Requests. Reads go through Requests.get with query parameters. Writes go through
 * Requests.postJson, with a map passed through Requests.mapToBodyDropNulls. Album title,
 * description, color and image-list changes all go through the private editAlbum, which sends only
 * the arguments that are non-null, so each public wrapper touches just the part it names. Media
 * lists are turned into CharacterCardImageUpload entries with public URLs and no watermark before
 * they are sent, and the object keeps no state between calls.
 */
package app.character.album

import app.network.ApiResult
import app.network.Requests
import app.media2.WatermarkMode
import app.characterCard.CharacterCardCustomFields
import character.CardVisibility
import character.CharacterCardType
import com.netease.huajia.character_card.model.CharacterCardDetailPayload
import com.netease.huajia.character_card.model.CharacterCardImageUpload
import com.netease.huajia.character_card.model.CharacterCardInfoUpload
import com.netease.huajia.character_card.model.CharacterCardParamsPayload
import com.netease.huajia.character_card.model.PublishCharacterPayloads
import com.netease.huajia.character_card_base.model.AlbumColorId
import com.netease.huajia.character_card_base.model.AlbumType
import com.netease.huajia.core.model.Empty
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.media_manager.model.UploadImageInfoWithPrivatePublic

/**
 * 角色设定API服务
 */
object CharacterCardApi {

    /**
     * Builds a nested body shaped as {"album": {"id": ..., optional fields}, "refer_images":
     * [...]}. Each null argument leaves its key out of the request. For example,
     * editAlbumTitle("a1", "New") sends album = {id: "a1", title: "New"} with no refer_images key,
     * while any non-null list, even an empty one, adds refer_images.
     */
    private suspend fun editAlbum(
        albumId: String,
        name: String?,
        description: String?,
        colorId: AlbumColorId?,
        images: List<CharacterCardImageUpload>?,
    ): ApiResult<Empty> {
        // Casting to Any? makes this a MutableMap<String, Any?>, so the later String and id values
        // can be put into it; "id" is the only key that is always present.
        val params = mutableMapOf("id" to albumId as Any?)
        if (name != null) {
            params["title"] = name
        }
        if (description != null) {
            params["description"] = description
        }
        if (colorId != null) {
            // Only the id of the AlbumColorId is sent, not the whole object.
            params["color_id"] = colorId.id
        }
        // 配图与 album 同级提交
        val body = mutableMapOf("album" to params as Any?)
        if (images != null) {
            body["refer_images"] = images
        }
        return Requests.postJson(
            path = "/napp/account/character_setting/album/edit",
            body = Requests.mapToBodyDropNulls(body),
            responseType = Empty::class.java,
        )
    }

    /**
     * Takes no arguments and fetches the shared parameter payload for character cards.
     */
    suspend fun getCharacterParams(): ApiResult<CharacterCardParamsPayload> {
        return Requests.get(
            path = "/napp/account/character_setting/params",
            type = CharacterCardParamsPayload::class.java,
        )
    }

    /**
     * The card id travels as a query parameter to the v2 detail endpoint.
     */
    suspend fun getCharacterDetail(id: String): ApiResult<CharacterCardDetailPayload> {
        return Requests.get(
            path = "/napp/account/character_setting/detail/v2",
            params = listOf(
                "id" to id,
            ),
            type = CharacterCardDetailPayload::class.java,
        )
    }

    /**
     * The list is sent as id_list in the given order, so the caller's order is the order
     * submitted.
     */
    suspend fun reorderCharacters(characterCardIds: List<String>): ApiResult<Empty> {
        val params = mutableMapOf("id_list" to characterCardIds as Any)
        return Requests.postJson(
            path = "/napp/account/character_setting/reorder",
            body = Requests.mapToBodyDropNulls(params),
            responseType = Empty::class.java,
        )
    }

    /**
     * Deletes a single card identified by id in a JSON body.
     */
    suspend fun deleteCharacter(id: String): ApiResult<Empty> {
        val params = mutableMapOf("id" to id as Any)
        return Requests.postJson(
            path = "/napp/account/character_setting/delete",
            body = Requests.mapToBodyDropNulls(params),
            responseType = Empty::class.java,
        )
    }

    /**
     * Creates a card. The character info carries id = null, and the cover image, birthday, height
     * and tags go as siblings of "character" rather than inside it. Unlike editCharacter, the
     * response is parsed into PublishCharacterPayloads.
     */
    suspend fun publishCharacter(
        title: String,
        description: String,
        coverImage: CharacterCardImageUpload?,
        visibility: CardVisibility?,
        customFields: CharacterCardCustomFields,
    ): ApiResult<PublishCharacterPayloads> {
        return Requests.postJson(
            path = "/napp/account/character_setting/add/v2",
            body = Requests.mapToBodyDropNulls(
                mapOf(
                    "character" to CharacterCardInfoUpload(
                        id = null,
                        title = title,
                        description = description,
                        visibility = visibility,
                    ),
                    "main_image" to coverImage,
                    "birthday" to customFields.birthday,
                    "height" to customFields.height,
                    "tags" to customFields.tags,
                )
            ),
            responseType = PublishCharacterPayloads::class.java,
        )
    }

    /**
     * Uses the same body shape as publishCharacter but fills the character id with characterId and
     * posts to the edit endpoint. The response type is Empty.
     */
    suspend fun editCharacter(
        characterId: String,
        title: String,
        description: String,
        coverImage: CharacterCardImageUpload?,
        visibility: CardVisibility?,
        customFields: CharacterCardCustomFields,
    ): ApiResult<Empty> {
        return Requests.postJson(
            path = "/napp/account/character_setting/edit/v2",
            body = Requests.mapToBodyDropNulls(
                mapOf(
                    "character" to CharacterCardInfoUpload(
                        id = characterId,
                        title = title,
                        description = description,
                        visibility = visibility,
                    ),
                    "main_image" to coverImage,
                    "birthday" to customFields.birthday,
                    "height" to customFields.height,
                    "tags" to customFields.tags,
                )
            ),
            responseType = Empty::class.java,
        )
    }

    /**
     * character_setting_id, title and album_type are always sent, while description and color_id
     * are added only when non-null. For example, addAlbum("c1", "Sketches", null, type, null)
     * posts only those three required keys.
     */
    suspend fun addAlbum(
        characterCardId: String,
        name: String,
        desc: String?,
        albumType: AlbumType,
        colorId: AlbumColorId?
    ): ApiResult<Empty> {
        // The Any casts fix the map type as MutableMap<String, Any>, so the optional puts below
        // compile.
        val params = mutableMapOf(
            "character_setting_id" to characterCardId as Any,
            "title" to name as Any,
            "album_type" to albumType.id as Any,
        )
        if (desc != null) {
            params["description"] = desc as Any
        }
        if (colorId != null) {
            params["color_id"] = colorId.id as Any
        }
        return Requests.postJson(
            path = "/napp/account/character_setting/album/add",
            body = Requests.mapToBodyDropNulls(params),
            responseType = Empty::class.java,
        )
    }

    /**
     * Posts to the album_image/edit endpoint with album_id and refer_images at the top level,
     * unlike editAlbum, which nests the id under "album".
     */
    suspend fun editAlbumImages(
        albumId: String,
        images: List<CharacterCardImageUpload>
    ): ApiResult<Empty> {
        return Requests.postJson(
            path = "/napp/account/character_setting/album_image/edit",
            body = Requests.mapToBodyDropNulls(
                mapOf(
                    "album_id" to albumId,
                    "refer_images" to images,
                )
            ),
            responseType = Empty::class.java,
        )
    }

    /**
     * Changes only the description by passing null for every other field of editAlbum.
     */
    suspend fun editAlbumDescription(
        albumId: String,
        description: String
    ): ApiResult<Empty> {
        return editAlbum(albumId, null, description, null, null)
    }

    /**
     * Maps each Media to an upload with no order, artwork or import references, no label, a public
     * URL and no watermark. Any label on the Media is therefore not carried over, unlike in
     * replaceAlbumImages.
     */
    suspend fun setAlbumImages(
        albumId: String,
        images: List<Media>
    ): ApiResult<Empty> {
        return editAlbum(
            albumId, null, null, null, images.map {
                CharacterCardImageUpload(
                    orderType = null, orderArtworkId = null, albumImageIdForImporting = null,
                    file = UploadImageInfoWithPrivatePublic.fromMedia(
                        media = it,
                        isPrivateUrl = false,
                        watermarkType = WatermarkMode.NO_WATERMARK,
                    ),
                    imageLabel = null,
                )
            })
    }

    /**
     * Changes only the title through editAlbum.
     */
    suspend fun editAlbumTitle(
        albumId: String,
        name: String
    ): ApiResult<Empty> {
        return editAlbum(albumId, name, null, null, null)
    }

    /**
     * Changes only the color through editAlbum.
     */
    suspend fun editAlbumColor(
        albumId: String,
        colorId: AlbumColorId
    ): ApiResult<Empty> {
        return editAlbum(albumId, null, null, colorId, null)
    }

    /**
     * Keeps the original images whose ids are not in imageIdsToDelete, in their original order,
     * and sends that list as the album's full image list. Each kept image keeps its label when a
     * CharacterCardType with a matching id exists; otherwise the label becomes null. For example,
     * originals [m1, m2, m3] with delete [m2] send [m1, m3]. Deleting every image sends an empty
     * list, which editAlbum still adds under refer_images.
     */
    suspend fun replaceAlbumImages(
        albumId: String,
        originalImages: List<Media>,
        imageIdsToDelete: List<String>
    ): ApiResult<Empty> {
        // 过滤要保留的图片并转换为配图格式
        val imagesToKeep = originalImages
            .filter { media -> media.id !in imageIdsToDelete }
            .map { media ->
                CharacterCardImageUpload(
                    orderType = null, orderArtworkId = null, albumImageIdForImporting = null,
                    file = UploadImageInfoWithPrivatePublic.fromMedia(
                        media = media,
                        isPrivateUrl = false,
                        watermarkType = WatermarkMode.NO_WATERMARK,
                    ),
                    imageLabel = media.label?.let { labelId -> CharacterCardType.entries.find { it.id == labelId } }
                )
            }

        return editAlbum(
            albumId = albumId,
            name = null,
            description = null,
            colorId = null,
            images = imagesToKeep
        )
    }

    /**
     * Deletes several albums in one request by listing their ids.
     */
    suspend fun deleteAlbums(albumIds: List<String>): ApiResult<Empty> {
        return Requests.postJson(
            path = "/napp/account/character_setting/album/delete",
            body = Requests.mapToBodyDropNulls(
                mapOf(
                    "album_ids" to albumIds,
                )
            ),
            responseType = Empty::class.java,
        )
    }

    /**
     * The album ids are sent as item_ids in the given order, scoped to one card by
     * character_setting_id.
     */
    suspend fun reorderAlbums(
        characterCardId: String,
        albumIds: List<String>
    ): ApiResult<Empty> {
        return Requests.postJson(
            path = "/napp/account/character_setting/album/reorder",
            body = Requests.mapToBodyDropNulls(
                mapOf(
                    "character_setting_id" to characterCardId,
                    "item_ids" to albumIds,
                )
            ),
            responseType = Empty::class.java,
        )
    }

    /**
     * Sends only the target album and the image ids to move; the source album is not part of the
     * request.
     */
    suspend fun moveAlbumImages(
        targetAlbumId: String,
        imageIds: List<String>
    ): ApiResult<Empty> {
        return Requests.postJson(
            path = "/napp/account/character_setting/album_image/move",
            body = Requests.mapToBodyDropNulls(
                mapOf(
                    "target_album_id" to targetAlbumId,
                    "image_ids" to imageIds,
                )
            ),
            responseType = Empty::class.java,
        )
    }
}
