/*
 * Wraps three POST endpoints for a commission order's deadline: proposing a deadline for an order,
 * and agreeing to or rejecting a deadline by its id. Each call posts a body built from a one- or
 * two-entry map and returns an ApiResult. Agree and reject carry a ProjectDeadlinePayload, and
 * create carries Empty.
 */
package app.deadline

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.core.model.Empty
import com.netease.huajia.project_deadline_api.model.ProjectDeadlinePayload

object DeadlineApi {
    suspend fun agreeDeadline(deadlineId: String): ApiResult<ProjectDeadlinePayload> = Requests.postJson(
        url ="/napp/commission/order/deadline/agree",
        body = Requests.mapToBodyDropNulls(mapOf("deadline_id" to deadlineId)),
    )

    suspend fun createDeadline(
        orderId: String,
        deadlineTsSecs: Long,
    ): ApiResult<Empty> = Requests.postJson(
        url ="/napp/commission/order/deadline/create",
        body = Requests.mapToBodyDropNulls(
            mapOf(
                "order_id" to orderId,
                "deadline" to deadlineTsSecs,
            )
        ),
    )

    suspend fun rejectDeadline(deadlineId: String): ApiResult<ProjectDeadlinePayload> = Requests.postJson(
        url ="/napp/commission/order/deadline/reject",
        body = Requests.mapToBodyDropNulls(mapOf("deadline_id" to deadlineId)),
    )

}
