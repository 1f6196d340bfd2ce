package order.deadline

import com.netease.huajia.core.model.Empty
import com.netease.huajia.product_deadline_api.model.DeadlinePayload
import config.NetworkConfig
import config.ServerConfig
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

        val body = Requests.toRequestBody(
            mapOf(
                "order_id" to orderId,
                "deadline" to deadlineTsSecs
            )
        )
        val host = ServerConfig.host()
        val backupHost = ServerConfig.backupHost()
        val signer = NetworkConfig.requestSigner()
        val defaultHeaders = Requests.defaultHeaders()
        val parser = JsonHelper.parser()
        val dispatcher = Dispatchers.IO
        // a JSON post needs a JSON content type; add one when the default headers have none
        val headers = if (defaultHeaders != null) {
            val contentType = defaultHeaders.firstOrNull { it.first.lowercase() == "content-type" }
            if (contentType != null) {
                require(contentType.second == "application/json") { "postJson should call with json content-type only" }
                defaultHeaders
            } else {
                defaultHeaders.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            listOf("content-type" to "application/json")
        }
        return Requests.request(
            HttpMethod.POST, CREATE_DEADLINE_PATH, null, host, backupHost, signer, body, headers,
            Empty::class.java, 12000L, parser, dispatcher, true, true, null, false, null
        )
    }

    suspend fun agreeDeadline(
        deadlineId: String
    ): ApiResult<DeadlinePayload> {

        val body = Requests.toRequestBody(
            mapOf(
                "deadline_id" to deadlineId
            )
        )
        val host = ServerConfig.host()
        val backupHost = ServerConfig.backupHost()
        val signer = NetworkConfig.requestSigner()
        val defaultHeaders = Requests.defaultHeaders()
        val parser = JsonHelper.parser()
        val dispatcher = Dispatchers.IO
        // a JSON post needs a JSON content type; add one when the default headers have none
        val headers = if (defaultHeaders != null) {
            val contentType = defaultHeaders.firstOrNull { it.first.lowercase() == "content-type" }
            if (contentType != null) {
                require(contentType.second == "application/json") { "postJson should call with json content-type only" }
                defaultHeaders
            } else {
                defaultHeaders.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            listOf("content-type" to "application/json")
        }
        return Requests.request(
            HttpMethod.POST, AGREE_DEADLINE_TIME_PATH, null, host, backupHost, signer, body, headers,
            DeadlinePayload::class.java, 12000L, parser, dispatcher, true, true, null, false, null
        )
    }

    suspend fun rejectDeadline(
        deadlineId: String
    ): ApiResult<DeadlinePayload> {

        val body = Requests.toRequestBody(
            mapOf(
                "deadline_id" to deadlineId
            )
        )
        val host = ServerConfig.host()
        val backupHost = ServerConfig.backupHost()
        val signer = NetworkConfig.requestSigner()
        val defaultHeaders = Requests.defaultHeaders()
        val parser = JsonHelper.parser()
        val dispatcher = Dispatchers.IO
        // a JSON post needs a JSON content type; add one when the default headers have none
        val headers = if (defaultHeaders != null) {
            val contentType = defaultHeaders.firstOrNull { it.first.lowercase() == "content-type" }
            if (contentType != null) {
                require(contentType.second == "application/json") { "postJson should call with json content-type only" }
                defaultHeaders
            } else {
                defaultHeaders.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            listOf("content-type" to "application/json")
        }
        return Requests.request(
            HttpMethod.POST, REJECT_DEADLINE_TIME_PATH, null, host, backupHost, signer, body, headers,
            DeadlinePayload::class.java, 12000L, parser, dispatcher, true, true, null, false, null
        )
    }
}
