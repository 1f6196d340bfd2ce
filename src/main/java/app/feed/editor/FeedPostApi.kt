/*
 * Wraps the community post endpoints used by the feed editor: loading editor parameters,
 * publishing a new post and editing an existing one. Each call maps FeedSubmitParams fields to the
 * server's snake_case keys and returns the raw ApiResult for the caller to unwrap. The parameter
 * fetch takes optional group and campaign ids that shape what the editor receives.
 */
package app.feed.editor

import app.feed.submit.FeedSubmitParams
import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.core.model.Empty
import com.netease.huajia.feed_editor.model.FeedParamsPayload
import com.netease.huajia.feed_editor.model.PublishFeedResponse

internal object FeedPostApi {
    suspend fun editPost(feedId: String, params: FeedSubmitParams): ApiResult<Empty> {
        // Unlike publishPost, this builds its body with mapToBodyKeepNulls, adds post_id to target
        // the existing post, and sends no activity_code.
        return Requests.postJson(
            path = "/napp/community/post/edit",
            body = Requests.mapToBodyKeepNulls(
                mapOf(
                    "post_id" to feedId,
                    "theme_id" to params.groupId,
                    "content" to params.content,
                    "images" to params.images,
                    "linked_order" to params.linkedOrder,
                    "linked_setting_ids" to params.linkedSettingIds,
                    "goods_id" to params.goodsId,
                ),
            ),
            responseType = Empty::class.java,
        )
    }

    suspend fun fetchPostParams(groupId: String?, campaignId: String?): ApiResult<FeedParamsPayload> {
        // Only non-null ids become query pairs; with both ids null, the request carries no query
        // parameters.
        return Requests.getJson(
            path = "/napp/community/post/params",
            query = listOfNotNull(
                groupId?.let { "theme_id" to it },
                campaignId?.let { "activity_code" to it },
            ),
            responseType = FeedParamsPayload::class.java,
        )
    }

    suspend fun publishPost(params: FeedSubmitParams): ApiResult<PublishFeedResponse> {
        // Builds the body with mapToBodyDropNulls and sends the campaign id as activity_code.
        return Requests.postJson(
            path = "/napp/community/post/publish",
            body = Requests.mapToBodyDropNulls(
                mapOf(
                    "theme_id" to params.groupId,
                    "content" to params.content,
                    "images" to params.images,
                    "linked_order" to params.linkedOrder,
                    "linked_setting_ids" to params.linkedSettingIds,
                    "goods_id" to params.goodsId,
                    "activity_code" to params.campaignId,
                ),
            ),
            responseType = PublishFeedResponse::class.java,
        )
    }
}
