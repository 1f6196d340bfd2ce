/*
 * Wraps two feedback endpoints as suspend calls through Requests.get: one fetches the config for
 * starting a feedback, the other checks a target for related orders. Each returns the ApiResult as
 * is, so callers handle success and errors.
 */
package feedback

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.feedback_api.model.FeedbackParamPayload
import com.netease.huajia.feedback_api.model.RelatedFeedbackPayload
import trade.order.OrderType

object FeedbackApi {

    /**
     * 获取发起反馈配置对象
     */
    suspend fun getFeedbackConfig(): ApiResult<FeedbackParamPayload> {
        return Requests.get<FeedbackParamPayload>(
            path = "/napp/account/feedback/config",
        )
    }

    /**
     * 检查是否存在相关订单
     */
    suspend fun checkRelatedOrder(
        targetId: String,
        targetType: OrderType
    ): ApiResult<RelatedFeedbackPayload> {
        return Requests.get<RelatedFeedbackPayload>(
            path = "/napp/account/feedback/check_related_order",
            query = listOf<Pair<String, String>>(
                "target_id" to targetId,
                "target_type" to targetType.id.toString(),
            )
        )
    }
}
