/*
 * Wraps the endpoints used to start an abort. Abort reasons and a refund-price preview are loaded
 * by GET, and a new abort is created by POST with a JSON body. Every method calls Requests.request
 * directly and fills its arguments the same way: it reads the user id, session id, theme mode,
 * common headers, JSON parser and request dispatcher anew on each call. It then passes them with
 * the same trailing positional values in all three calls. Only the HTTP method, path, query, body,
 * response class and header handling differ between the methods.
 */
package app.order.abort2

import app.coroutines.DispatcherProvider
import app.http.HttpMethod2
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.Empty
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.product_order_detail.net.AbortReasonsResp
import com.netease.huajia.product_order_detail.net.CalculateRefundPricePayload
import java.util.Locale

object AbortRefundService {
    suspend fun getAbortReasons(orderId: String): ApiResult<AbortReasonsResp> {
        val query = listOf("order_id" to orderId)
        val userId = LoginManager.getUserId()
        val cookie = LoginManager.getSessionId()
        val mode = ConfigRepository.getThemeMode()
        val headers = Requests.getCommonHeaders()
        val parser = JsonHelper.getParser()
        val dispatcher = DispatcherProvider.requestDispatcher()
        // A GET sends no body, so the body argument is null and the order id goes in the query
        // pairs instead.
        return Requests.request(
            HttpMethod2.GET,
            "/napp/store/abort/reason",
            query,
            userId,
            cookie,
            mode,
            null,
            headers,
            AbortReasonsResp::class.java,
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

    suspend fun calculateRefundPrice(
        orderId: String,
        refundResultPriceCents: String,
        originalResultPriceCents: String,
    ): ApiResult<CalculateRefundPricePayload> {
        // The two price strings are sent as given, with no parsing or unit conversion here. Both
        // are always included in the query, even when empty.
        val query = listOf(
            "order_id" to orderId,
            "refund_result_price" to refundResultPriceCents,
            "original_result_price" to originalResultPriceCents,
        )
        val userId = LoginManager.getUserId()
        val cookie = LoginManager.getSessionId()
        val mode = ConfigRepository.getThemeMode()
        val headers = Requests.getCommonHeaders()
        val parser = JsonHelper.getParser()
        val dispatcher = DispatcherProvider.requestDispatcher()
        return Requests.request(
            HttpMethod2.GET,
            "/napp/store/abort/price/calculate",
            query,
            userId,
            cookie,
            mode,
            null,
            headers,
            CalculateRefundPricePayload::class.java,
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

    suspend fun createAbort(
        orderId: String,
        reasonType: Int,
        description: String,
        refundResultPriceCents: String,
        images: List<Media>,
    ): ApiResult<Empty> {
        // Each field is given in a mutable map so the optional images entry can be added in the
        // also block before the body is built.
        val body = Requests.mapToBodyDropNulls(
            mutableMapOf(
                "order_id" to orderId,
                "reason_type" to reasonType,
                "description" to description,
                "refund_result_price" to refundResultPriceCents,
            ).also { map ->
                if (images.isNotEmpty()) {
                    // The images key is sent only when at least one image exists. Each Media
                    // becomes a map with its url, its size, and its media type value. A null size
                    // is sent as 0L and a null media type as an empty string. For example, two
                    // images where the second has a null size produce a list of two maps, the
                    // second with file_size 0.
                    map["images"] = images.map {
                        mapOf(
                            "file_url" to it.url,
                            "file_size" to (it.size ?: 0L),
                            "file_type" to (it.mediaType?.value ?: ""),
                        )
                    }
                }
            },
        )
        val userId = LoginManager.getUserId()
        val cookie = LoginManager.getSessionId()
        val mode = ConfigRepository.getThemeMode()
        val headers = Requests.getCommonHeaders()
        val parser = JsonHelper.getParser()
        val dispatcher = DispatcherProvider.requestDispatcher()
        // Only this POST passes the common headers through jsonHeaders, which adds a JSON content
        // type when none is set. If the common headers already carry a different content type,
        // jsonHeaders throws before any request is sent.
        return Requests.request(
            HttpMethod2.POST,
            "/napp/store/abort/create",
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
        // The header name is compared after lowercasing with Locale.ROOT, so any casing of
        // "Content-Type" is found.
        val contentType = headers.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
        if (contentType != null) {
            // A declared content type is accepted only when it is exactly "application/json"; any
            // extra parameter makes the require throw.
            require(contentType.second == "application/json") { "postJson should call with json content-type only" }
            return headers
        }
        // The new header is added to a copy, so the list returned by getCommonHeaders is not
        // modified.
        return headers.toMutableList().apply { add("content-type" to "application/json") }
    }
}
