/*
 * Handles a user's artwork detail and order files. It fetches one work's detail, pages and counts
 * bought and sold order files with an only-final filter, hides a bought or sold order, and files
 * an appeal for a work. Paging uses a timestamp cursor plus an expected page size, both sent as
 * query pairs. Hiding goes through private helpers that post a visibility status. Every POST
 * derives JSON headers from Requests.getDefaultQuery in the same way before calling
 * Requests.request with the current login and theme values.
 */
package app.artwork.api

import com.netease.huajia.artworks.model.ArtworkDetailPayload
import com.netease.huajia.artworks.model.ArtworksMonthlyCountPayload
import com.netease.huajia.artworks.model.OrderFilesBoughtPayload
import com.netease.huajia.artworks.model.OrderFilesSoldPayload
import com.netease.huajia.core.model.Empty
import app.http.HttpMethod2
import app.json.JsonHelper
import kotlinx.coroutines.Dispatchers
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import java.util.Locale

object ArtworkOrderApi {
    suspend fun getArtworkDetail(artworkId: String): ApiResult<ArtworkDetailPayload> {
        // The work id travels as a query pair, and an empty id is not rejected here.
        return Requests.request(
            HttpMethod2.GET, "/napp/work/detail", listOf("work_id" to artworkId),
            LoginManager.userId, LoginManager.sessionId, ConfigRepository.themeMode, null,
            Requests.getDefaultQuery().orEmpty(), ArtworkDetailPayload::class.java, 12000L, JsonHelper.defaultMoshi,
            Dispatchers.IO, true, true, null, false, null,
        )
    }

    suspend fun listBoughtOrderFiles(
        onlyShowFinalArtwork: Boolean,
        cursor: String?,
        expectPageSize: Int
    ): ApiResult<OrderFilesBoughtPayload> {
        // A null cursor drops its pair. For example, cursor = null, onlyShowFinalArtwork = true
        // and expectPageSize = 20 give is_only_final=true and expect_page_size=20 with no
        // last_timestamp. A non-null cursor string is passed unchanged as last_timestamp.
        val query = listOfNotNull(
            "is_only_final" to onlyShowFinalArtwork.toString(),
            cursor?.let { "last_timestamp" to it },
            "expect_page_size" to expectPageSize.toString(),
        )
        return Requests.request(
            HttpMethod2.GET, "/napp/account/my_buying_total/list", query,
            LoginManager.userId, LoginManager.sessionId, ConfigRepository.themeMode, null,
            Requests.getDefaultQuery().orEmpty(), OrderFilesBoughtPayload::class.java, 12000L, JsonHelper.defaultMoshi,
            Dispatchers.IO, true, true, null, false, null,
        )
    }

    suspend fun countBoughtOrderFiles(onlyShowFinalArtwork: Boolean): ApiResult<ArtworksMonthlyCountPayload> {
        // Counts take only the only-final flag, sent as "true" or "false" through
        // Boolean.toString, with no cursor or page size.
        return Requests.request(
            HttpMethod2.GET, "/napp/account/my_buying_total/count",
            listOf(
                "is_only_final" to onlyShowFinalArtwork.toString(),
            ),
            LoginManager.userId, LoginManager.sessionId, ConfigRepository.themeMode, null,
            Requests.getDefaultQuery().orEmpty(), ArtworksMonthlyCountPayload::class.java, 12000L, JsonHelper.defaultMoshi,
            Dispatchers.IO, true, true, null, false, null,
        )
    }

    suspend fun listSoldOrderFiles(
        onlyShowFinalArtwork: Boolean,
        cursor: String?,
        expectPageSize: Int
    ): ApiResult<OrderFilesSoldPayload> {
        // The sold listing mirrors the bought one pair for pair and differs only in endpoint and
        // payload type, so a change to the paging keys needs making in both.
        val query = listOfNotNull(
            "is_only_final" to onlyShowFinalArtwork.toString(),
            cursor?.let { "last_timestamp" to it },
            "expect_page_size" to expectPageSize.toString(),
        )
        return Requests.request(
            HttpMethod2.GET, "/napp/account/my_selling_total/list", query,
            LoginManager.userId, LoginManager.sessionId, ConfigRepository.themeMode, null,
            Requests.getDefaultQuery().orEmpty(), OrderFilesSoldPayload::class.java, 12000L, JsonHelper.defaultMoshi,
            Dispatchers.IO, true, true, null, false, null,
        )
    }

    suspend fun countSoldOrderFiles(
        onlyShowFinalArtwork: Boolean,
    ): ApiResult<ArtworksMonthlyCountPayload> {
        return Requests.request(
            HttpMethod2.GET, "/napp/account/my_selling_total/count",
            listOf(
                "is_only_final" to onlyShowFinalArtwork.toString(),
            ),
            LoginManager.userId, LoginManager.sessionId, ConfigRepository.themeMode, null,
            Requests.getDefaultQuery().orEmpty(), ArtworksMonthlyCountPayload::class.java, 12000L, JsonHelper.defaultMoshi,
            Dispatchers.IO, true, true, null, false, null,
        )
    }

    /**
     * Delegates to updateBuyingVisibility with hide = true, so the body carries visible_status 2.
     */
    suspend fun hideBoughtOrder(
        orderId: String,
        orderType: Int,
    ): ApiResult<Empty> {
        return updateBuyingVisibility(orderId, orderType, true)
    }

    /**
     * Sold orders go to the selling update endpoint through updateSellingVisibility, again with
     * hide = true.
     */
    suspend fun hideSoldOrder(orderId: String, orderType: Int): ApiResult<Empty> {
        return updateSellingVisibility(orderId, orderType, true)
    }

    private suspend fun updateBuyingVisibility(
        orderId: String,
        orderType: Int,
        hide: Boolean,
    ): ApiResult<Empty> {
        // The flag maps to a status number: hide = true sends visible_status 2 and false sends 1.
        // order_type is sent as the caller's Int without any check.
        val body = jsonBody(
            mapOf(
                "id" to orderId,
                "order_type" to orderType,
                "visible_status" to if (hide) 2 else 1
            )
        )
        // JSON posts must carry a JSON content type; add it when the defaults have none
        val defaultHeaders = Requests.getDefaultQuery()
        val headers = if (defaultHeaders != null) {
            // Header names are compared after Locale.ROOT lowercasing, so any letter case matches,
            // but the value must equal "application/json" exactly. Any other value throws
            // IllegalArgumentException before the request is sent.
            val contentType = defaultHeaders.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
            if (contentType != null) {
                if (contentType.second != "application/json") {
                    throw IllegalArgumentException("postJson should call with json content-type only")
                }
                defaultHeaders
            } else {
                // toMutableList copies the defaults, so the shared list is not changed when the
                // JSON content type is appended.
                defaultHeaders.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            listOf("content-type" to "application/json")
        }
        return Requests.request(
            HttpMethod2.POST, "/napp/account/my_buying/setting/update", emptyList(),
            LoginManager.userId, LoginManager.sessionId, ConfigRepository.themeMode, body,
            headers, Empty::class.java, 12000L, JsonHelper.defaultMoshi,
            Dispatchers.IO, true, true, null, false, null,
        )
    }

    private suspend fun updateSellingVisibility(
        orderId: String,
        orderType: Int,
        hide: Boolean,
    ): ApiResult<Empty> {
        // The body is the same as in the buying helper. The two helpers differ only in endpoint
        // path, so bought and sold orders are hidden through separate routes.
        val body = jsonBody(
            mapOf(
                "id" to orderId,
                "order_type" to orderType,
                "visible_status" to if (hide) 2 else 1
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
            HttpMethod2.POST, "/napp/account/my_selling/setting/update", emptyList(),
            LoginManager.userId, LoginManager.sessionId, ConfigRepository.themeMode, body,
            headers, Empty::class.java, 12000L, JsonHelper.defaultMoshi,
            Dispatchers.IO, true, true, null, false, null,
        )
    }

    suspend fun appealArtwork(artworkId: String): ApiResult<Empty> {
        // The appeal body holds only the work id and goes to a route under a different prefix from
        // the other calls in this object.
        val body = jsonBody(
            mapOf(
                "work_id" to artworkId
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
            HttpMethod2.POST, "/app/v1/artist/work/appeal", emptyList(),
            LoginManager.userId, LoginManager.sessionId, ConfigRepository.themeMode, body,
            headers, Empty::class.java, 12000L, JsonHelper.defaultMoshi,
            Dispatchers.IO, true, true, null, false, null,
        )
    }
}

/**
 * This is a file-private copy of the JSON body helper, and with(Requests) gives access to the
 * mapToBodyKeepNulls extension that turns these maps into the request body.
 */
private fun jsonBody(values: Map<String, Any?>) = with(Requests) { values.mapToBodyKeepNulls() }
