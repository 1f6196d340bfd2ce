/*
 * Runs two GET searches over the user's collected items, one for folders and one for goods, each
 * returning the server's payload wrapped in ApiResult. Each method pairs the keyword with a paging
 * cursor, passes the pairs through nonNullSecondPairs, and hands the result to Requests.request.
 * The login ids and theme mode are read fresh on every call. Both calls pass the same fixed
 * arguments, so a change to one usually needs mirroring in the other.
 */
package app.collection.api

import com.netease.huajia.collection.model.CollectedFolderSearchPayload
import com.netease.huajia.collection.model.CollectedProductSearchPayload
import app.collections.nonNullSecondPairs
import app.http.HttpMethod
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import kotlinx.coroutines.Dispatchers

object CollectedSearchApi {
    suspend fun searchCollectedFolders(
        lastId: String?,
        keyword: String?
    ): ApiResult<CollectedFolderSearchPayload> {

        val query = listOf(
            "keyword" to keyword,
            "last_id" to lastId,
        ).nonNullSecondPairs()

        // A null default query falls back to an empty list.
        return Requests.request(
            HttpMethod.GET,
            "/napp/search/follow/folder",
            query,
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.getThemeMode(),
            null,
            Requests.getDefaultQuery() ?: emptyList(),
            CollectedFolderSearchPayload::class.java,
            12000L,
            JsonHelper.defaultMoshi,
            Dispatchers.IO,
            true,
            true,
            null,
            false,
            null
        )
    }

    /**
     * Pages by a timestamp string sent as last_timestamp, where the folder search pages by
     * last_id.
     */
    suspend fun searchCollectedProducts(
        lastTsSeconds: String?,
        keyword: String?
    ): ApiResult<CollectedProductSearchPayload> {

        val query = listOf(
            "keyword" to keyword,
            "last_timestamp" to lastTsSeconds,
        ).nonNullSecondPairs()

        return Requests.request(
            HttpMethod.GET,
            "/napp/search/follow/goods",
            query,
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.getThemeMode(),
            null,
            Requests.getDefaultQuery() ?: emptyList(),
            CollectedProductSearchPayload::class.java,
            12000L,
            JsonHelper.defaultMoshi,
            Dispatchers.IO,
            true,
            true,
            null,
            false,
            null
        )
    }

}
