/*
 * Wraps three order-deadline endpoints as suspend calls, so they must run inside a coroutine. Each
 * one posts a JSON map through Requests.postJson and returns its ApiResult. Creating sends an
 * order id and a deadline and yields Empty. Agreeing or rejecting sends only the deadline id and
 * yields a DeadlinePayload.
 */
package order.deadline

import com.netease.huajia.core.model.Empty
import com.netease.huajia.product_deadline_api.model.DeadlinePayload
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

        // deadlineTsSecs is sent unchanged under the "deadline" key, so the caller chooses its
        // unit.
        return Requests.postJson(CREATE_DEADLINE_PATH, mapOf(
            "order_id" to orderId,
            "deadline" to deadlineTsSecs
        ))
    }

    suspend fun agreeDeadline(
        deadlineId: String
    ): ApiResult<DeadlinePayload> {

        return Requests.postJson(AGREE_DEADLINE_TIME_PATH, mapOf(
            "deadline_id" to deadlineId
        ))
    }

    suspend fun rejectDeadline(
        deadlineId: String
    ): ApiResult<DeadlinePayload> {

        return Requests.postJson(REJECT_DEADLINE_TIME_PATH, mapOf(
            "deadline_id" to deadlineId
        ))
    }
}
