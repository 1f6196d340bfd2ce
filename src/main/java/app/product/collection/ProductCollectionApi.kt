/*
 * Wraps four store endpoints that follow or unfollow a goods item and add or remove its folder
 * subscription. Each public method only picks a path and result type and hands the id to the
 * shared request. That call sends the id as the goods_id body field in a POST, adds login and
 * theme values read at call time, and returns the parsed ApiResult.
 */
package app.product.collection

import app.http.HttpMethod2
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.Empty
import com.netease.huajia.product_collection.model.ProductCollectionPayload
import kotlinx.coroutines.Dispatchers

object ProductCollectionApi {
    /**
     * Follow and unfollow decode a ProductCollectionPayload, while both subscription calls decode
     * Empty.
     */
    suspend fun followGoods(id: String): ApiResult<ProductCollectionPayload> {
        return request(
            method = HttpMethod2.POST,
            path = "/napp/store/goods/follow",
            goodsId = id,
            type = ProductCollectionPayload::class.java,
        )
    }

    suspend fun unfollowGoods(id: String): ApiResult<ProductCollectionPayload> {
        return request(
            method = HttpMethod2.POST,
            path = "/napp/store/goods/unfollow",
            goodsId = id,
            type = ProductCollectionPayload::class.java,
        )
    }

    /**
     * The product id goes out under the same goods_id key that the follow calls use.
     */
    suspend fun addFolderSubscription(productId: String): ApiResult<Empty> {
        return request(
            method = HttpMethod2.POST,
            path = "/napp/store/folder/subscription/add",
            goodsId = productId,
            type = Empty::class.java,
        )
    }

    suspend fun removeFolderSubscription(productId: String): ApiResult<Empty> {
        return request(
            method = HttpMethod2.POST,
            path = "/napp/store/folder/subscription/delete",
            goodsId = productId,
            type = Empty::class.java,
        )
    }

    private suspend fun <T> request(
        method: HttpMethod2,
        path: String,
        goodsId: String,
        type: Class<T>,
    ): ApiResult<T> {
        // This one-entry map is the whole request body.
        val values = mapOf("goods_id" to goodsId)
        // with(Requests) brings mapToBodyKeepNulls into scope, because it is an extension declared
        // inside Requests.
        return with(Requests) { values.mapToBodyKeepNulls() }.let { requestBody ->
            Requests.request(
                method = method,
                path = path,
                emptyList(),
                sid = LoginManager.userId,
                csrfToken = LoginManager.sessionId,
                uiMode = ConfigRepository.themeMode,
                body = requestBody,
                headers = Requests.getDefaultQuery().ensureJson(),
                outputDataType = type,
                12000L,
                JsonHelper.defaultMoshi,
                Dispatchers.IO,
                true,
                true,
                null,
                false,
                null,
            )
        }
    }

    // Adds a JSON content-type header, or rejects an existing non-JSON one
    private fun List<Pair<String, String>>?.ensureJson(): List<Pair<String, String>> {
        val headers = this
        // A null list yields a new list with the single JSON header.
        if (headers == null) return listOf("content-type" to "application/json")
        // Header names match ignoring case, but the value must equal application/json exactly. A
        // value such as application/json; charset=utf-8 fails the require and throws
        // IllegalArgumentException.
        val current = headers.firstOrNull { it.first.lowercase() == "content-type" }
        return if (current != null) {
            require(current.second == "application/json") { "postJson should call with json content-type only" }
            headers
        } else {
            // Appends to a copy, so the caller's list is left unchanged. For example, [accept to
            // x] becomes [accept to x, content-type to application/json].
            headers.toMutableList().also { it += "content-type" to "application/json" }
        }
    }
}
