/*
 * Searches followed artists by keyword, one CollectionApi.searchFollowedArtists call per page,
 * with the commission id and extra data types passed through unchanged. Unlike
 * CollectedArtistsResource, it hands the whole response data to pageOf along with the list.
 */
package app.collection

import androidx.paging.PagingSource
import app.collection.api2.CollectionApi
import app.model2.ConfigKey
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource

class CollectedArtistsSearchListSource(
    private val keyword: String,
    private val extraDataType: List<ConfigKey>?,
    private val commissionId: String?,
) : PagingKeyPageSource<Artist>() {
    override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, Artist> {
        val res = UniquePagingSource.unwrapResult(
            CollectionApi.searchFollowedArtists(
                page = page,
                pageSize = pageSize,
                keyword = keyword,
                commissionId = commissionId,
                extraDataType = extraDataType,
            )
        )
        val posts = res.data?.artists ?: emptyList()
        // A null body ends paging with an empty page, as the line above tolerates null
        // data.
        val data = res.data
            ?: return PagingSource.LoadResult.Page<Int, Artist>(data = posts, prevKey = null, nextKey = null)
        // Past the null check, the response data is known to be present and is passed on with the
        // artists and the page number.
        return pageOf(posts, page, data)
    }
}
