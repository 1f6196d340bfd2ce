package app.order.abort2

import app.coroutines.DispatcherProvider
import app.http.HttpMethod2
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.Empty
import com.netease.huajia.product_order_detail.model.abort.OrderAbortDetailPayload
import java.util.Locale

/**
 * Each action reads user id, session id and theme mode at call time, so the latest login state is
 * used for every request.
 */
object AbortActionService {
    suspend fun getAbortDetail(abortId: String): ApiResult<OrderAbortDetailPayload> {
        val query = listOf("abort_id" to abortId)
        val userId = LoginManager.getUserId()
        val cookie = LoginManager.getSessionId()
        val mode = ConfigRepository.getThemeMode()
        val headers = Requests.getCommonHeaders()
        val parser = JsonHelper.getParser()
        val dispatcher = DispatcherProvider.requestDispatcher()
        return Requests.request(
            HttpMethod2.GET,
            "/napp/store/abort/detail",
            query,
            userId,
            cookie,
            mode,
            null,
            headers,
            OrderAbortDetailPayload::class.java,
            12000L,
            parser,
            dispatcher,
            true,
            true,
            null,
            false,
            null,
        )
    }

    suspend fun cancelAbort(abortId: String): ApiResult<Empty> {
        // The body holds only the abort id; cancelAbort and rejectAbort build the same body and
        // differ solely in endpoint path.
        val body = Requests.mapToBodyDropNulls(
            mapOf(
                "abort_id" to abortId,
            ),
        )
        val userId = LoginManager.getUserId()
        val cookie = LoginManager.getSessionId()
        val mode = ConfigRepository.getThemeMode()
        val headers = Requests.getCommonHeaders()
        val parser = JsonHelper.getParser()
        val dispatcher = DispatcherProvider.requestDispatcher()
        // All POSTs here use a 12000 ms timeout and expect an Empty result, so only success or
        // failure is reported to the caller.
        return Requests.request(
            HttpMethod2.POST,
            "/napp/store/abort/cancel",
            null,
            userId,
            cookie,
            mode,
            body,
            jsonHeaders(headers),
            Empty::class.java,
            12000L,
            parser,
            dispatcher,
            true,
            true,
            null,
            false,
            null,
        )
    }

    suspend fun rejectAbort(abortId: String): ApiResult<Empty> {
        val body = Requests.mapToBodyDropNulls(
            mapOf(
                "abort_id" to abortId,
            )
        )
        val userId = LoginManager.getUserId()
        val cookie = LoginManager.getSessionId()
        val mode = ConfigRepository.getThemeMode()
        val headers = Requests.getCommonHeaders()
        val parser = JsonHelper.getParser()
        val dispatcher = DispatcherProvider.requestDispatcher()
        return Requests.request(
            HttpMethod2.POST,
            "/napp/store/abort/reject",
            null,
            userId,
            cookie,
            mode,
            body,
            jsonHeaders(headers),
            Empty::class.java,
            12000L,
            parser,
            dispatcher,
            true,
            true,
            null,
            false,
            null,
        )
    }

    suspend fun agreeAbort(
        abortId: String,
        checkIfArtworkExists: Boolean,
    ): ApiResult<Empty> {
        val body = Requests.mapToBodyDropNulls(
            mapOf(
                "abort_id" to abortId,
                "check_undeleted_work" to checkIfArtworkExists,
            )
        )
        val userId = LoginManager.getUserId()
        val cookie = LoginManager.getSessionId()
        val mode = ConfigRepository.getThemeMode()
        val headers = Requests.getCommonHeaders()
        val parser = JsonHelper.getParser()
        val dispatcher = DispatcherProvider.requestDispatcher()
        return Requests.request(
            HttpMethod2.POST,
            "/napp/store/abort/agree",
            null,
            userId,
            cookie,
            mode,
            body,
            jsonHeaders(headers),
            Empty::class.java,
            12000L,
            parser,
            dispatcher,
            true,
            true,
            null,
            false,
            null,
        )
    }

    // Adds a JSON content type when none is set; any other declared content type is rejected.
    private fun jsonHeaders(headers: Collection<Pair<String, String>>?): Collection<Pair<String, String>> {
        if (headers == null) {
            return listOf("content-type" to "application/json")
        }
        // The header name is compared after lowercasing with Locale.ROOT, so a differently cased
        // content-type header is still found and no second one is appended.
        val contentType = headers.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
        if (contentType != null) {
            // Any content type other than exactly "application/json" throws
            // IllegalArgumentException before the request starts, including the same type with a
            // charset parameter.
            require(contentType.second == "application/json") { "postJson should call with json content-type only" }
            return headers
        }
        // The incoming headers are copied into a new list before the JSON content type is
        // appended, so the caller's collection is not modified.
        return headers.toMutableList().apply { add("content-type" to "application/json") }
    }
}
