package app.albetro

import androidx.paging.PagingSource
import app.artworks.status.ArtworkLocalStatus
import app.artworks.status.ArtworksRepository
import app.artworks.upload.ArtworkItem
import app.artworks.upload.toItemStates
import app.artwork.api2.HomeArtworkApi
import com.netease.huajia.home_artwork.model.HomeArtworkPayload
import com.netease.huajia.route.HomeArtworkRouter
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource

internal class HomeArtworksSource(
    private val tabId: String,
    private val rankData: String?,
    private val rankType: HomeArtworkRouter.BaseRankInfo.RankType?,
    private val quicklyOptionsQuery: Map<String, String>,
    private val onDataLoaded: (HomeArtworkPayload) -> Unit
) : PagingKeyPageSource<ArtworkItem>() {
    @Throws(UniquePagingSource.LoadPageError::class)
    override suspend fun fetchPage(
        page: Int,
        pageSize: Int
    ): PagingSource.LoadResult<Int, ArtworkItem> {
        return unwrapResult(
            HomeArtworkApi.fetchWorks(
                page,
                pageSize,
                tabId,
                rankData,
                rankType,
                quicklyOptionsQuery,
            )
        ).let { response ->
            val responseData = response.data!!
            val artworks = responseData.artworks
            // The like status cache is updated before items are mapped, so other screens see the
            // like state from this page.
            ArtworksRepository.updateCache(artworks.map {
                ArtworkLocalStatus(
                    id = it.id,
                    liked = it.liked,
                    likeCountDescription = it.likeCountDescription
                )
            })
            // Runs on every page load, not only the first, so the label and dates follow the
            // latest response.
            onDataLoaded.invoke(responseData)
            val items = artworks.toItemStates(
                likeIconConfig = responseData.likeIconConfig
            )
            // Page keys follow from the page index and the response, which decides whether a next
            // page exists.
            pageOf(
                data = items,
                currentPage = page,
                pagingKey = responseData
            )
        }
    }
}
