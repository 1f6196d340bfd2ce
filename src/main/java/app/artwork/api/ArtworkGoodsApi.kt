/*
 * Wraps three server calls: one lists the products a work can be linked to, and two attach or
 * detach a product from a work. Each call returns the ApiResult of Requests.request and passes the
 * LoginManager user and session ids and the ConfigRepository theme mode as they are when the call
 * runs. The two POST calls build a JSON body with jsonBody and derive their headers from
 * Requests.getDefaultQuery. The GET call passes those defaults unchanged.
 */
package app.artwork.api

import com.netease.huajia.artworks.model.LinkableProductsPayload
import com.netease.huajia.core.model.Empty
import app.http.HttpMethod2
import app.json.JsonHelper
import kotlinx.coroutines.Dispatchers
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import java.util.Locale

object ArtworkGoodsApi {
    suspend fun queryLinkableProducts(
        page: Int?,
        pageSize: Int?,
    ): ApiResult<LinkableProductsPayload> {
        // Only supplied paging values become query pairs. For example, page = 3 with pageSize =
        // null gives a single page pair of "3", and both null send no query pairs at all.
        val query = listOfNotNull(
            page?.let { "page" to it.toString() },
            pageSize?.let { "page_size" to it.toString() }
        )
        // The defaults list fills the header slot as it is, and orEmpty turns a null into no
        // headers. The 12000L value, the dispatcher and the trailing flags are the same in all
        // three calls.
        return Requests.request(
            HttpMethod2.GET, "/napp/store/goods/list/work_can_relate", query,
            LoginManager.userId, LoginManager.sessionId, ConfigRepository.themeMode, null,
            Requests.getDefaultQuery().orEmpty(), LinkableProductsPayload::class.java, 12000L, JsonHelper.defaultMoshi,
            Dispatchers.IO, true, true, null, false, null,
        )
    }

    suspend fun relateGoods(
        workId: String,
        productId: String,
    ): ApiResult<Empty> {
        // relateGoods and unrelateGoods send the same body shape, with both ids as strings, and
        // differ only in the endpoint path.
        val body = jsonBody(
            mapOf(
                "work_id" to workId,
                "goods_id" to productId,
            )
        )
        // JSON posts must carry a JSON content type; add it when the defaults have none
        val defaultHeaders = Requests.getDefaultQuery()
        val headers = if (defaultHeaders != null) {
            // The header name is lowercased with Locale.ROOT before comparing, so "Content-Type"
            // and "content-type" both match, and only the first match is checked.
            val contentType = defaultHeaders.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
            if (contentType != null) {
                // The value must equal "application/json" exactly, so a default such as
                // "application/json; charset=utf-8" throws IllegalArgumentException here and no
                // request is sent.
                if (contentType.second != "application/json") {
                    throw IllegalArgumentException("postJson should call with json content-type only")
                }
                defaultHeaders
            } else {
                // toMutableList makes a new list, so the shared defaults stay untouched while this
                // call appends the JSON content type at the end.
                defaultHeaders.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            listOf("content-type" to "application/json")
        }
        return Requests.request(
            HttpMethod2.POST, "/napp/work/relate_goods", emptyList(),
            LoginManager.userId, LoginManager.sessionId, ConfigRepository.themeMode, body,
            headers, Empty::class.java, 12000L, JsonHelper.defaultMoshi,
            Dispatchers.IO, true, true, null, false, null,
        )
    }

    suspend fun unrelateGoods(
        workId: String,
        productId: String,
    ): ApiResult<Empty> {
        val body = jsonBody(
            mapOf(
                "work_id" to workId,
                "goods_id" to productId,
            )
        )
        // JSON posts must carry a JSON content type; add it when the defaults have none
        val defaultHeaders = Requests.getDefaultQuery()
        val headers = if (defaultHeaders != null) {
            val contentType = defaultHeaders.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
            if (contentType != null) {
                if (contentType.second != "application/json") {
                    throw IllegalArgumentException("postJson should call with json content-type only")
                }
                defaultHeaders
            } else {
                defaultHeaders.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            listOf("content-type" to "application/json")
        }
        return Requests.request(
            HttpMethod2.POST, "/napp/work/unrelate_goods", emptyList(),
            LoginManager.userId, LoginManager.sessionId, ConfigRepository.themeMode, body,
            headers, Empty::class.java, 12000L, JsonHelper.defaultMoshi,
            Dispatchers.IO, true, true, null, false, null,
        )
    }
}

/**
 * It is file-private, so the same helper name in the sibling API files does not clash.
 * with(Requests) brings the mapToBodyKeepNulls extension into scope to turn the map into a request
 * body.
 */
private fun jsonBody(values: Map<String, Any?>) = with(Requests) { values.mapToBodyKeepNulls() }
