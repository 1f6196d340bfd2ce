/*
 * Sends order review requests to the server: submitting a review, editing one, and reading review
 * details and editing parameters. Each write builds a map of an id, score and content, adds images
 * only when there are any, and posts it as JSON through mapToBodyDropNulls. Images are encoded in
 * two ways. submitEvaluation converts each one with UploadImageInfo.fromMedia, while the region
 * and modify calls build file_url, file_size and file_type maps directly.
 */
package app.order.review2

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.core.model.Empty
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.media_manager.model.UploadImageInfo
import com.netease.huajia.order_review.model.ReviewEditingConfigPayload
import com.netease.huajia.orders_base.model.OrderReviewDetailPayload
import ordertype.TargetType

object OrderReviewRepository {
    suspend fun submitEvaluation(
        orderId: String,
        score: Int,
        content: String,
        images: List<Media>,
    ): ApiResult<Empty> = Requests.postJson(
        url = "/napp/commission/order/evaluate",
        body = Requests.mapToBodyDropNulls(
            mutableMapOf<String, Any?>(
                "order_id" to orderId,
                "score" to score,
                "content" to content,
            ).apply {
                // For an empty image list the images key is left out entirely, rather than sent as
                // an empty array.
                if (images.isNotEmpty()) {
                    put("images", images.map { UploadImageInfo.fromMedia(it, null) })
                }
            }
        )
    )

    /**
     * Fetches review details for one order, passing order_id as the only query parameter.
     */
    suspend fun getOrderReviewDetail(orderId: String): ApiResult<OrderReviewDetailPayload> = Requests.get(
        path = "/napp/project/order/evaluation/list",
        query = listOf(
            "order_id" to orderId,
        ),
    )

    /**
     * Takes no parameters and simply reads the editing configuration.
     */
    suspend fun getReviewEditingConfig(): ApiResult<ReviewEditingConfigPayload> = Requests.get(
        path = "/napp/account/user/evaluation/params",
    )

    /**
     * ovs chooses between the overseas and domestic store evaluate paths. The body matches
     * submitEvaluation except for how images are encoded.
     */
    suspend fun submitEvaluationForRegion(
        ovs: Boolean,
        orderId: String,
        score: Int,
        content: String,
        images: List<Media>,
    ): ApiResult<Empty> {
        val path = if (ovs) "/napp/overseas_store/order/evaluate" else "/napp/store/order/evaluate"
        return Requests.postJson(
            url = path,
            body = Requests.mapToBodyDropNulls(
                mutableMapOf<String, Any?>(
                    "order_id" to orderId,
                    "score" to score,
                    "content" to content,
                ).apply {
                    if (images.isNotEmpty()) {
                        // File size and type never go out as null: a missing size becomes 0 and a
                        // missing media type an empty file_type. file_url is taken directly from
                        // m.url.
                        put("images", images.map { m: Media ->
                            mapOf(
                                "file_url" to m.url,
                                "file_size" to (m.size ?: 0L),
                                "file_type" to (m.mediaType?.mimeType ?: ""),
                            )
                        })
                    }
                }
            )
        )
    }

    /**
     * Edits an existing review, keyed by review_id rather than order_id. PRODUCT posts to the
     * store modify path and PROJECT to the commission modify path.
     */
    suspend fun modifyEvaluation(
        reviewId: String,
        orderType: TargetType,
        score: Int,
        content: String,
        images: List<Media>,
    ): ApiResult<Empty> {
        val path = when (orderType) {
            TargetType.PRODUCT -> "/napp/store/order/evaluation/modify"
            TargetType.PROJECT -> "/napp/commission/order/evaluation/modify"
        }
        return Requests.postJson(
            url = path,
            body = Requests.mapToBodyDropNulls(
                mutableMapOf<String, Any?>(
                    "review_id" to reviewId,
                    "score" to score,
                    "content" to content,
                ).apply {
                    // Images use the same encoding as submitEvaluationForRegion, and an empty list
                    // again omits the key.
                    if (images.isNotEmpty()) {
                        put("images", images.map { m: Media ->
                            mapOf(
                                "file_url" to m.url,
                                "file_size" to (m.size ?: 0L),
                                "file_type" to (m.mediaType?.mimeType ?: ""),
                            )
                        })
                    }
                }
            )
        )
    }
}
