package order.deadline

import com.netease.huajia.core.model.Empty
import com.netease.huajia.product_deadline_api.model.DeadlinePayload
import app.http.HttpMethod
import app.json.JsonHelper
import kotlinx.coroutines.Dispatchers
import app.network.ApiResult
import app.network.Requests

object DeadlineApi {

    private const val CREATE_DEADLINE_PATH = "/napp/store/order/deadline/create"

    private const val AGREE_DEADLINE_TIME_PATH = "/napp/store/order/deadline/agree"

    private const val REJECT_DEADLINE_TIME_PATH = "/napp/store/order/deadline/reject"

    suspend fun createDeadline(
        orderId: String,
        deadlineTsSecs: Long
    ): ApiResult<Empty> {

        val body = Requests.mapToBodyKeepNulls(
            mapOf(
                "order_id" to orderId,
                "deadline" to deadlineTsSecs
            )
        )
        return Requests.postJson(CREATE_DEADLINE_PATH, body)
    }

    suspend fun agreeDeadline(
        deadlineId: String
    ): ApiResult<DeadlinePayload> {

        val body = Requests.mapToBodyKeepNulls(
            mapOf(
                "deadline_id" to deadlineId
            )
        )
        return Requests.postJson(AGREE_DEADLINE_TIME_PATH, body)
    }

    suspend fun rejectDeadline(
        deadlineId: String
    ): ApiResult<DeadlinePayload> {

        val body = Requests.mapToBodyKeepNulls(
            mapOf(
                "deadline_id" to deadlineId
            )
        )
        return Requests.postJson(REJECT_DEADLINE_TIME_PATH, body)
    }
}
