/*
 * Fetches one page of workstation artists for a project with a GET to the artist endpoint through
 * Requests. The logged-in user's id and session and the current theme mode are read from shared
 * singletons at call time.
 */
package app.artist

import app.filter2.RecruitType
import app.http.HttpMethod
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.model.StationArtistListResp
import kotlinx.coroutines.Dispatchers

object ArtistListApi {
    suspend fun fetchArtists(
        projectId: String,
        artistType: RecruitType,
        artistTagTypeId: Int,
        pageSize: Int,
        page: Int,
        showDetail: Boolean
    ): ApiResult<StationArtistListResp> {
        // Every value goes out as a string: the recruit type by its numeric id, the tag type and
        // paging numbers via toString, and showDetail as "1" or "0".
        val params = listOf(
            "project_id" to projectId,
            "type" to artistType.id.toString(),
            "artist_type" to artistTagTypeId.toString(),
            "npp" to pageSize.toString(),
            "page" to page.toString(),
            "detailed_show_works" to if (showDetail) "1" else "0",
        )

        // Suspends until the request finishes and returns its ApiResult. The body is parsed into
        // StationArtistListResp with the default Moshi instance on the IO dispatcher.
        return Requests.request(
            method = HttpMethod.GET,
            path = "app/v1/workstation/artist",
            query = params,
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            StationArtistListResp::class.java,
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
