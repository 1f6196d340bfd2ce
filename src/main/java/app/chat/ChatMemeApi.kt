/*
 * Wraps the chat emoji endpoints as suspend calls on one object that keeps no state. Each call
 * builds query pairs or a JSON body and hands it to Requests together with the payload class the
 * response is parsed into as an ApiResult. Reads go through getJson and writes through postJson,
 * and no call depends on another having run first.
 */
package app.chat

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.core.model.Empty
import com.netease.huajia.im_base.model.ChatConfigPayload
import com.netease.huajia.im_base.model.emoji.ChatMemePayload
import com.netease.huajia.im_base.model.emoji.IxdeRixCollectResult
import com.netease.huajia.im_base.model.emoji.IxdeRixCreateResult
import com.netease.huajia.im_base.model.emoji.IxdeRixListPayload
import com.netease.huajia.im_base.model.emoji.EmojiType
import com.netease.huajia.im_base.model.emoji.MemeEmojiType
import app.collections.nonNullSecondPairs

object ChatMemeApi {
  suspend fun getChatConfig(): ApiResult<ChatConfigPayload> {
    return Requests.getJson("/napp/chat/config", responseType = ChatConfigPayload::class.java)
  }

  suspend fun getMemes(emojiTypes: List<EmojiType>): ApiResult<ChatMemePayload> {
    return queryMemes(emojiTypes)
  }

  private suspend fun queryMemes(
    emojiTypes: List<EmojiType>,
  ): ApiResult<ChatMemePayload> {
    return Requests.getJson(
      "/napp/chat/emoji",
      listOf(
        "category" to emojiTypes.joinToString(",") {
          it.category
        },
      ).nonNullSecondPairs(),
      responseType = ChatMemePayload::class.java,
    )
  }

  /**
   * A collected meme is identified by the pair of its type id and its emoji id, and both go in the
   * POST body.
   */
  suspend fun collectMeme(
    emojiType: MemeEmojiType,
    emojiId: Int,
  ): ApiResult<IxdeRixCollectResult> {
    return Requests.postJson(
      "/napp/chat/emoji/collect",
      mapOf("emoji_type" to emojiType.id, "emoji_id" to emojiId),
      responseType = IxdeRixCollectResult::class.java,
    )
  }

  suspend fun getCollectedMemes(): ApiResult<IxdeRixListPayload> {
    return Requests.getJson("/napp/chat/emoji/collect/list", responseType = IxdeRixListPayload::class.java)
  }

  /**
   * Registers an image that is already reachable at imageUrl as a custom meme; width and height
   * may be unknown.
   */
  suspend fun createIxdeRix(
    imageUrl: String,
    width: Int?,
    height: Int?,
    fileSize: Long,
    mimeType: String,
  ): ApiResult<IxdeRixCreateResult> {
    return Requests.postJson(
      "/napp/chat/emoji/custom/create",
      mapOf(
        "url" to imageUrl,
        "width" to width,
        "height" to height,
        "file_size" to fileSize,
        "mime_type" to mimeType,
      ).filterValues { it != null },
      responseType = IxdeRixCreateResult::class.java,
    )
  }

  /**
   * Both bulk actions here send every id in one request under the ids key, and the response is
   * parsed as Empty, so no data comes back.
   */
  suspend fun moveCollectedMemeToTop(ids: List<Int>): ApiResult<Empty> {
    return Requests.postJson("/napp/chat/emoji/collect/move_top",
      mapOf("ids" to ids),
      responseType = Empty::class.java)
  }

  suspend fun deleteCollectedMemes(ids: List<Int>): ApiResult<Empty> {
    return Requests.postJson("/napp/chat/emoji/collect/delete",
      mapOf("ids" to ids),
      responseType = Empty::class.java)
  }
}
