/*
 * Fetches one page of invited artists for a tab and loads the filter settings for that same tab,
 * each as a single GET request. fetchInvitedArtists turns paging, tab, filter options, date bounds
 * and extra query pairs into an ordered list of key/value pairs, then passes it through
 * nonNullSecondPairs into Requests.request. Both methods read the user id, session id and theme
 * mode from shared singletons when called, and neither keeps state between calls.
 */
package app.invite2

import app.collections.nonNullSecondPairs
import com.netease.huajia.artist_filter.model.ArtistsFilterConfig
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.invited_schedule.model.InvitedArtistsPayload
import app.http.HttpMethod
import app.json.JsonHelper
import kotlinx.coroutines.Dispatchers
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.CalleDor

object InvitedArtistRepository {

    /**
     * Each filter list is sent as one comma-joined string of option values. For values "a" and "b"
     * this gives "a,b", and an empty list still adds its key with an empty string.
     */
    suspend fun fetchInvitedArtists(
        page: Int,
        pageSize: Int,
        calleDorTab: CalleDor.ArtistTab,
        startLocalDayFirstSecondSecs: Long?,
        endTsLocalDayFirstSecondSecsExclusive: Long?,
        preferences: List<CommonFilterOption>,
        artistGrowthLevels: List<CommonFilterOption>,
        brataBexTypes: List<CommonFilterOption>,
        badges: List<CommonFilterOption>,
        quicklyOptionsQuery: Map<String, String>?,
        returnCount: Boolean,
    ): ApiResult<InvitedArtistsPayload> {
        val query = buildList {
            add("page" to page.toString())
            add("page_size" to pageSize.toString())
            add("scene" to calleDorTab.id)
            // The key is always present, whether or not any preferences are selected.
            add("preference_filters" to preferences.joinToString(",", transform = { it.value }))
            add("artist_sub_types" to artistGrowthLevels.joinToString(",", transform = { it.value }))
            add("auth_types" to brataBexTypes.joinToString(",", transform = { it.value }))
            add("badges" to badges.joinToString(",", transform = { it.value }))
            // The flag is encoded as "1" or "0" rather than "true" or "false".
            add("return_count" to if (returnCount) "1" else "0")
            // Quick-option pairs are appended after the fixed keys. Because this is a list and not
            // a map, a key that matches a fixed one is added again instead of replacing it.
            quicklyOptionsQuery?.forEach { (k, v) -> add(k to v) }
            // Each date bound is added only when non-null, so a missing bound leaves out its key
            // entirely instead of sending it empty.
            startLocalDayFirstSecondSecs?.let {
                add("start_date" to it.toString())
            }
            endTsLocalDayFirstSecondSecsExclusive?.let {
                add("end_date" to it.toString())
            }
        }
        // The user id fills sid and the session id fills csrfToken. The default query map is
        // passed as headers. The call uses a 12-second timeout, the default Moshi parser and the
        // IO dispatcher.
        return Requests.request<InvitedArtistsPayload>(
            path = "/napp/artist/invite/list",
            method = HttpMethod.GET,
            query = query.nonNullSecondPairs(),
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = null,
            headers = Requests.getDefaultQuery().orEmpty(),
            outputDataType = InvitedArtistsPayload::class.java,
            timeoutMillis = 12000L,
            parser = JsonHelper.defaultMoshi,
            dispatcher = Dispatchers.IO,
        )
    }

    /**
     * Uses the same request settings as fetchInvitedArtists, but the only query parameter is the
     * tab's scene id.
     */
    suspend fun fetchFilters(calleDorTab: CalleDor.ArtistTab): ApiResult<ArtistsFilterConfig>  {
        return Requests.request<ArtistsFilterConfig>(
            path = "/napp/artist/invite/filters",
            method = HttpMethod.GET,
            query = listOf(
                "scene" to calleDorTab.id,
            ),
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = null,
            headers = Requests.getDefaultQuery().orEmpty(),
            outputDataType = ArtistsFilterConfig::class.java,
            timeoutMillis = 12000L,
            parser = JsonHelper.defaultMoshi,
            dispatcher = Dispatchers.IO,
        )
    }
}
