/*
 * Requests one page of the artist list with a GET and returns the parsed payload. Each filter list
 * becomes a comma-joined string of its option values. Any quick-option pairs go after the fixed
 * parameters. The user id, session id and theme mode are read from their singletons each time the
 * call is made, so they reflect the current login.
 */
package app.artistfilter2

import app.http.HttpMethod
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.artist_filter.model.ArtistsFilterTab
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.home_artist.model.HomeArtistsPayload
import kotlinx.coroutines.Dispatchers

object ArtistListApi {
    suspend fun fetchArtists(
        page: Int,
        pageSize: Int,
        tab: ArtistsFilterTab,
        preferences: List<CommonFilterOption>,
        artistGrowthLevels: List<CommonFilterOption>,
        brataBexTypes: List<CommonFilterOption>,
        badges: List<CommonFilterOption>,
        quicklyOptionsQuery: Map<String, String>?,
        needReturnCount: Boolean
    ): ApiResult<HomeArtistsPayload> {
        return Requests.request(
            method = HttpMethod.GET,
            path = "/napp/artist/list",
                query = buildList {
                    add("page" to page.toString())
                    add("page_size" to pageSize.toString())
                    add("tab" to tab.id)
                    // An empty list still sends the key with an empty value. For example, options
                    // with values a and b become "a,b".
                    add("preference_filters" to preferences.joinToString(",") { it.value })
                    add("artist_sub_types" to artistGrowthLevels.joinToString(",") { it.value })
                    add("auth_types" to brataBexTypes.joinToString(",") { it.value })
                    add("badges" to badges.joinToString(",") { it.value })
                    // The flag goes out as "1" or "0".
                    add("return_count" to (if (needReturnCount) "1" else "0"))
                    // A null map adds nothing. A quick-option key that matches a fixed key adds a
                    // second pair with the same name and does not replace the first.
                    quicklyOptionsQuery?.forEach { (key, value) -> add(key to value) }
                },
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            outputDataType = HomeArtistsPayload::class.java,
            12000L,
            parser = JsonHelper.defaultMoshi,
            Dispatchers.IO,
            false,
            true,
            null,
            false,
            null,
        )
    }
}
