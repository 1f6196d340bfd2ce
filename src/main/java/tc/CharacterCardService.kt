package tc

import app.network.ApiResult
import app.network.Requests
import character.CharacterCardSource
import com.netease.huajia.character_card_base.model.CharacterCardPayload
import com.netease.huajia.character_card_base.model.LikeCharacterCardPayload

/**
 * Character card lists and likes. Written from its callers (`wc/CharacterCardsSource`,
 * `album/CharacterCardSortViewModel`, `characterCard/CharacterCardRepository`): no file names these
 * paths, so they sit beside `app/character/album/CharacterCardApi`'s under `character_setting`.
 */
object CharacterCardService {

    /** One page of cards for [source]; [userId] names whose cards (another user's page), else the signed-in user's. */
    suspend fun fetchCharacterCards(
        source: CharacterCardSource?,
        userId: String?,
        page: Int,
        count: Int,
    ): ApiResult<CharacterCardPayload> = Requests.getJson(
        "/napp/account/character_setting/list",
        listOfNotNull(
            source?.let { "scene" to it.id.toString() },
            userId?.let { "uid" to it },
            "page" to page.toString(),
            "page_size" to count.toString(),
        ),
        CharacterCardPayload::class.java,
    )

    suspend fun likeCharacterCard(characterCardId: String): ApiResult<LikeCharacterCardPayload> =
        Requests.postJson("/napp/account/character_setting/like", mapOf("id" to characterCardId), LikeCharacterCardPayload::class.java)

    suspend fun unlikeCharacterCard(characterCardId: String): ApiResult<LikeCharacterCardPayload> =
        Requests.postJson("/napp/account/character_setting/unlike", mapOf("id" to characterCardId), LikeCharacterCardPayload::class.java)
}
