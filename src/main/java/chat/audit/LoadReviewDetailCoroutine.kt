/*
 * Loads review details for a product or project, choosing the evaluation endpoint by target type.
 */
package chat.audit

import app.network.ApiResult
import app.orders.OrderEvaluationApi
import com.netease.huajia.orders_base.model.OrderReviewDetailPayload
import ordertype.TargetType

internal suspend fun loadReviewDetailCoroutine(
    targetType: TargetType,
    targetId: String,
    showFull: Boolean,
): ApiResult<OrderReviewDetailPayload> = when (targetType) {
    TargetType.PRODUCT -> OrderEvaluationApi.fetchEvaluationList(targetId, showFull)
    // Project lookups ignore showFull, so only the target id is sent.
    TargetType.PROJECT -> OrderEvaluationApi.fetchCommissionEvaluationList(targetId)
}
