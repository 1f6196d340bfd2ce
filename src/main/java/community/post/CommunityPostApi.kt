/*
 * Sends two community post actions to the server: blocking a post and editing its text and images.
 * Each method first builds a map and turns it into a request body with
 * Requests.mapToBodyDropNulls. It then posts the body as JSON along with the logged-in user's id,
 * session id and the current theme mode, using a 12-second timeout. It returns the ApiResult as it
 * comes back.
 */
package community.post

import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.Empty
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.post.model.PostImageExtraInfo

object CommunityPostApi {

    //屏蔽帖子
    suspend fun blockPost(postId: String): ApiResult<Empty> {
        val body = with(Requests) {
            mapOf(
                "post_id" to postId,
            ).mapToBodyDropNulls()
        }
        // A reply without data is accepted: the block answers only its status.
        return Requests.postJson(
            pathOrUrl = "/napp/community/post/block",
            body = body,
            responseType = Empty::class.java,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.themeMode,
            timeoutMillis = 12000L,
            allowEmptyResponse = true,
        )
    }

    /**
     * 编辑帖子
     *
     * @param content 内容
     * @param images 图片
     * @param extraInfo 补充信息
     *
     */
    suspend fun updatePost(
        postId: String,
        content: String,
        images: List<Media>,
        extraInfo: PostImageExtraInfo?,
    ): ApiResult<Empty> {
        // Each Media becomes its own map of url, size, file type, width and height, and the list
        // keeps the order of the input.
        val imagesM = images.map { media ->
            val base = mutableMapOf<String, Any?>(
                "url" to media.url,
                "size" to media.size,
                "file_type" to media.fileExtension,
                "width" to media.imageWidth,
                "height" to media.imageHeight,
            )
            // The one extraInfo is copied into every image. For example, with two images and a
            // non-null extraInfo, both maps carry the same draft url and watermark flag. When
            // extraInfo is null, the extra_info key is left out entirely.
            if (extraInfo != null) {
                base["extra_info"] = mapOf(
                    "draw_draft_url" to extraInfo.drawDraftUrl,
                    "has_draft_watermark" to extraInfo.hasDraftWatermark
                )
            }
            base
        }
        // The images key is always present, even as an empty list when there are no images.
        val body = with(Requests) {
            mapOf(
                "post_id" to postId,
                "content" to content,
                "images" to imagesM
            ).mapToBodyDropNulls()
        }
        // As with blocking, a reply without data still counts as a result, because the edit
        // answers only its status.
        return Requests.postJson(
            pathOrUrl = "app/v1/community/post/update",
            body = body,
            responseType = Empty::class.java,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.themeMode,
            timeoutMillis = 12000L,
            allowEmptyResponse = true,
        )
    }

}
