/*
 * Fetches one page of artists from the advanced artist search API, using keyword, label and filter
 * criteria that are fixed when the source is built. fetchPage overrides a hook of
 * EmptyAwarePageSource and is given the page number and page size to request.
 */
package search.vm

import androidx.paging.PagingSource
import app.artistfilter.ArtistFilterParams
import app.search.api.SearchApi
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource

class ArtistAdvancedSearchResultListSource(
    private val nicknameKeywords: String,
    private val bioKeywords: String,
    private val preferLabelIds: List<Int>,
    private val excludePreferLabelIds: List<Int>,
    private val refuseLabelIds: List<Int>,
    private val excludeRefuseLabelIds: List<Int>,
    private val filterParams: ArtistFilterParams,
) : EmptyAwarePageSource<Artist>() {

    @Throws(UniquePagingSource.LoadPageError::class)
    override suspend fun fetchPage(
        page: Int,
        pageSize: Int,
    ): PagingSource.LoadResult<Int, Artist> {
        // unwrapResult may throw the declared LoadPageError, so only a result it lets through
        // reaches the data access below.
        val response = UniquePagingSource.unwrapResult(SearchApi.searchArtistsAdvanced(
            nicknameKeywords = nicknameKeywords,
            bioKeywords = bioKeywords,
            preferLabelIds = preferLabelIds,
            excludePreferLabelIds = excludePreferLabelIds,
            refuseLabelIds = refuseLabelIds,
            excludeRefuseLabelIds = excludeRefuseLabelIds,
            page = page,
            pageSize = pageSize,
            filterParams = filterParams,
        ))
        val artworkPage = response.data!!
        // The artist list is handed to pageOf together with the requested page number to build the
        // load result.
        return artworkPage.artists.pageOf(page)
    }

}
