/*
 * Sends tag requests for artworks: adding a tag by name from a selector scene, applying one tag to
 * many works, editing a work's tags with an optional linked product, and listing tags. Each POST
 * builds a JSON map with jsonBody, derives headers from Requests.getDefaultQuery and rejects a
 * non-JSON content type. It then calls Requests.request with the user, session and theme mode read
 * when the call runs. listTags sends the defaults unchanged in the header slot.
 */
package app.artwork.api

import com.netease.huajia.artworks.model.AddTagsPayload
import com.netease.huajia.artworks.model.ArtworkTagsPayload
import com.netease.huajia.artworks.model.BatchAddTagsPayload
import com.netease.huajia.core.model.Empty
import app.http.HttpMethod2
import app.json.JsonHelper
import kotlinx.coroutines.Dispatchers
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.TagSelectorScene
import java.util.Locale

object ArtworkLabelApi {
    suspend fun addTag(tagName: String, fromScene: TagSelectorScene): ApiResult<AddTagsPayload> {
        // The scene goes out as its id value next to the raw tag name. The name is not trimmed or
        // checked here, so an empty name is still sent.
        val body = jsonBody(
            mapOf(
                "name" to tagName,
                "source" to fromScene.id
            )
        )
        // JSON posts must carry a JSON content type; add it when the defaults have none
        val defaultHeaders = Requests.getDefaultQuery()
        val headers = if (defaultHeaders != null) {
            // This follows the same header rule as the other posts: a default content-type in any
            // letter case must read exactly "application/json", or IllegalArgumentException is
            // thrown before sending.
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
            HttpMethod2.POST, "/napp/work/label/apply", emptyList(),
            LoginManager.userId, LoginManager.sessionId, ConfigRepository.themeMode, body,
            headers, AddTagsPayload::class.java, 12000L, JsonHelper.defaultMoshi,
            Dispatchers.IO, true, true, null, false, null,
        )
    }

    suspend fun batchAddTags(artworkIds: List<String>, tagId: String): ApiResult<BatchAddTagsPayload> {
        // The whole id list goes into one body under a single key, so one request covers every
        // listed work. An empty list is not skipped and is sent as it is.
        val body = jsonBody(
            mapOf(
                "work_ids" to artworkIds,
                "label_id" to tagId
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
                // Appending to a copy keeps the shared defaults list unchanged for later calls.
                defaultHeaders.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            listOf("content-type" to "application/json")
        }
        return Requests.request(
            HttpMethod2.POST, "/napp/work/label/batch_add", emptyList(),
            LoginManager.userId, LoginManager.sessionId, ConfigRepository.themeMode, body,
            headers, BatchAddTagsPayload::class.java, 12000L, JsonHelper.defaultMoshi,
            Dispatchers.IO, true, true, null, false, null,
        )
    }

    suspend fun editTag(artworkId: String, tagIds: List<String>, linkProductId: String? = null): ApiResult<Empty> {
        // linkProductId defaults to null and is still placed in the map, so callers that omit it
        // hand jsonBody the relate key with a null value.
        val body = jsonBody(
            mapOf(
                "work_id" to artworkId,
                "label_ids" to tagIds,
                "relate_goods_id" to linkProductId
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
            HttpMethod2.POST, "/napp/work/label/edit", emptyList(),
            LoginManager.userId, LoginManager.sessionId, ConfigRepository.themeMode, body,
            headers, Empty::class.java, 12000L, JsonHelper.defaultMoshi,
            Dispatchers.IO, true, true, null, false, null,
        )
    }

    suspend fun listTags(): ApiResult<ArtworkTagsPayload> {
        // listTags takes no parameters, so its query list is empty and only the default pairs go
        // along, in the header slot.
        return Requests.request(
            HttpMethod2.GET, "/napp/work/label/list", emptyList(),
            LoginManager.userId, LoginManager.sessionId, ConfigRepository.themeMode, null,
            Requests.getDefaultQuery().orEmpty(), ArtworkTagsPayload::class.java, 12000L, JsonHelper.defaultMoshi,
            Dispatchers.IO, true, true, null, false, null,
        )
    }
}
/**
 * It is private to this file, like its twins in the sibling API files, and with(Requests) brings
 * mapToBodyKeepNulls into scope to convert the map.
 */
private fun jsonBody(values: Map<String, Any?>) = with(Requests) { values.mapToBodyKeepNulls() }
