/*
 * Wraps the order-abort endpoints as suspend calls that each return an ApiResult. The detail is
 * fetched by GET with abort_id in the query string. Cancel, reject and agree send abort_id in a
 * JSON body through Requests.postJson. The object keeps no state of its own, so its calls can be
 * made in any order.
 */
package app.order.abort2

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.core.model.Empty
import com.netease.huajia.product_order_detail.model.abort.OrderAbortDetailPayload
import java.util.Locale

object AbortActionService {
    suspend fun getAbortDetail(abortId: String): ApiResult<OrderAbortDetailPayload> {
        val query = listOf("abort_id" to abortId)
        return Requests.get<OrderAbortDetailPayload>("/napp/store/abort/detail", query)
    }

    suspend fun cancelAbort(abortId: String): ApiResult<Empty> {
        val body = Requests.mapToBodyDropNulls(
            mapOf(
                "abort_id" to abortId,
            ),
        )
        return Requests.postJson<Empty>("/napp/store/abort/cancel", body)
    }

    suspend fun rejectAbort(abortId: String): ApiResult<Empty> {
        val body = Requests.mapToBodyDropNulls(
            mapOf(
                "abort_id" to abortId,
            )
        )
        return Requests.postJson<Empty>("/napp/store/abort/reject", body)
    }

    suspend fun agreeAbort(
        abortId: String,
        checkIfArtworkExists: Boolean,
    ): ApiResult<Empty> {
        // Agree is the only action that sends a second field: the boolean check_undeleted_work,
        // taken as given from the caller.
        val body = Requests.mapToBodyDropNulls(
            mapOf(
                "abort_id" to abortId,
                "check_undeleted_work" to checkIfArtworkExists,
            )
        )
        return Requests.postJson<Empty>("/napp/store/abort/agree", body)
    }

    // Adds a JSON content type when none is set; any other declared content type is rejected.
    private fun jsonHeaders(headers: Collection<Pair<String, String>>?): Collection<Pair<String, String>> {
        if (headers == null) {
            return listOf("content-type" to "application/json")
        }
        // The header name is matched case-insensitively, so "Content-Type" and "content-type" both
        // count; Locale.ROOT keeps lowercasing independent of the device locale.
        val contentType = headers.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
        if (contentType != null) {
            // The value must match exactly, so "application/json; charset=utf-8" fails this
            // require with an IllegalArgumentException.
            require(contentType.second == "application/json") { "postJson should call with json content-type only" }
            return headers
        }
        // The headers are copied before the new header is added, so the caller's collection is
        // left unchanged.
        return headers.toMutableList().apply { add("content-type" to "application/json") }
    }
}
