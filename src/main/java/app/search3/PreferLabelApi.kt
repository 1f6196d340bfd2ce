/*
 * Wraps three preference-label endpoints: a GET that lists labels of one type with optional
 * keyword and category plus paging, and two POSTs that save recently used labels and apply a label
 * by name. Each call reads the login user id, session id and theme mode when it runs. It then
 * passes them to Requests.request with a 12000 ms timeout, the default Moshi parser and the IO
 * dispatcher. Both POSTs go through the private inline postJson, which adds the JSON content-type
 * header and passes the reified payload class.
 */
package app.search3

import app.collections.nonNullSecondPairs
import app.http.HttpMethod2
import app.json.JsonHelper
import app.network.ApiResult
import app.network.RequestEntityBody
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.ReplyType
import app.route.SearchScope
import app.route.TagSelectorScene
import app.tags.TagCategory
import com.netease.huajia.core.model.Empty
import com.netease.huajia.tag_selector.model.TagsPayload
import java.util.Locale
import kotlinx.coroutines.Dispatchers

/**
 * 画师偏好标签API
 */
object PreferLabelApi {
    /**
     * Sends the scene number with recent labels: product search is 1, artist search is 2, and
     * OTHER gives null.
     */
    private fun SearchScope.recentLabelSceneId(): Int? = when (this) {
        SearchScope.PRODUCT_SEARCH -> 1
        SearchScope.ARTIST_SEARCH -> 2
        SearchScope.OTHER -> null
    }

    /**
     * 获取偏好标签
     * @param keyword  搜索关键字
     * @param category    可选：偏好标签分类
     */
    suspend fun fetchPreferLabels(
        type: ReplyType,
        keyword: String?,
        category: TagCategory?,
        page: Int,
        pageSize: Int
    ): ApiResult<TagsPayload> {
        // A null keyword or category is dropped from the query instead of being sent empty; page and pageSize
        // are sent unchecked.
        val query = listOf(
            "label_type" to type.id,
            "keyword" to keyword,
            "category" to category?.id,
            "page" to page.toString(),
            "page_size" to pageSize.toString()
        ).nonNullSecondPairs()
        // These are read on every call, so the next request uses whatever login was active when it
        // was made.
        val userId = LoginManager.userId
        val sessionId = LoginManager.sessionId
        val themeMode = ConfigRepository.themeMode
        // The build's Requests keeps no default headers.
        val headers: Collection<Pair<String, String>> = emptyList()
        val parser = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO
        // The positional arguments are GET, path, query, user, session, theme, no body, headers,
        // response class, 12000 ms timeout, parser and dispatcher; the trailing flags and nulls
        // match those in postJson.
        return Requests.request(
            HttpMethod2.GET, "/napp/account/artist/prefer_label/list", query, userId, sessionId, themeMode, null,
            headers, TagsPayload::class.java, 12000L, parser, dispatcher, true, true, null, false, null
        )
    }


    /**
     * Posts the label ids as a JSON list together with the label type and scene; for
     * SearchScope.OTHER the scene value is null.
     */
    suspend fun saveRecentLabel(
        tagType: ReplyType,
        labelIds: List<Int>,
        scene: SearchScope
    ): ApiResult<Empty> {
        val bodyParams = Requests.mapToBodyDropNulls(
            mapOf(
                "label_type" to tagType.id,
                "label_ids" to labelIds,
                "scene" to scene.recentLabelSceneId()
            )
        )
        return postJson("/napp/search/recent_label/save", bodyParams)
    }

    /**
     * Posts one label by name, with the selector scene's id sent as the source; the reply carries
     * no data (Empty).
     */
    suspend fun applyPreferLabel(
        tagType: ReplyType,
        tagName: String,
        fromScene: TagSelectorScene
    ): ApiResult<Empty> {
        val bodyParams = Requests.mapToBodyDropNulls(
            mapOf(
                "label_type" to tagType.id,
                "name" to tagName,
                "source" to fromScene.id
            )
        )
        return postJson("/napp/account/artist/prefer_label/apply", bodyParams)
    }

    /**
     * 以 JSON 方式发送 POST 请求；默认请求头里没有 content-type 时补上 application/json，
     * 已有其他 content-type 时抛出异常
     */
    private suspend inline fun <reified T : Any> postJson(path: String, body: RequestEntityBody): ApiResult<T> {
        val userId = LoginManager.userId
        val sessionId = LoginManager.sessionId
        val themeMode = ConfigRepository.themeMode
        // The build's Requests keeps no default headers.
        var headers: Collection<Pair<String, String>>? = null
        val parser = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO
        if (headers != null) {
            // Header names are lowercased with Locale.ROOT, so "Content-Type" matches whatever the
            // device locale is.
            val contentType = headers.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
            if (contentType != null) {
                // require throws IllegalArgumentException if a content type other than
                // application/json is already set.
                require(contentType.second == "application/json") { "postJson should call with json content-type only" }
            } else {
                headers = headers.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            // When there are no headers, the request carries only the JSON content-type header.
            headers = listOf("content-type" to "application/json")
        }
        // GET-style query is empty here; everything goes in the JSON body, with a 12000 ms timeout.
        return Requests.request(
            HttpMethod2.POST, path, emptyList(), userId, sessionId, themeMode, body, headers!!,
            T::class.java, 12000L, parser, dispatcher, true, true, null, false, null
        )
    }
}
