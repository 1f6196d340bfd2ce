package app.api

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.browsing_history.model.ArtistBrowsingHistoriesPayload

/** The artists the user browsed, a page at a time (app/history/BrowsingHistoryViewModel); the path is ours, as no file names it. */
object ArtistHistoryApi {

    suspend fun loadArtists(page: Int, pageSize: Int): ApiResult<ArtistBrowsingHistoriesPayload> =
        Requests.getJson(
            "/napp/account/browsing_histories/artist",
            HistoryApi.pageQuery(page, pageSize),
            ArtistBrowsingHistoriesPayload::class.java,
        )
}
