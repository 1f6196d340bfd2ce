/*
 * Loads followed artists page by page through CollectionApi.getFollowedArtists, filtered by follow
 * status, option lists and quick-filter tags. Null option lists are sent as empty lists, and
 * quick-filter tags are merged into one query only when a tag list is given. Only the first-page
 * request asks the server for a count, and only that page passes the response's extra data to
 * onExtraLoaded.
 */
package app.collection

import androidx.paging.PagingSource
import app.collection.api2.CollectionApi
import app.model2.ConfigKey
import app.status2.FollowStatus
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.core.model.follow.FollowingExtra
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource

class CollectedArtistsResource(
    private val followStatus: FollowStatus? = null,
    private val preferences: List<CommonFilterOption>? = null,
    private val artistGrowthLevels: List<CommonFilterOption>? = null,
    private val brataBexTypes: List<CommonFilterOption>? = null,
    private val badges: List<CommonFilterOption>? = null,
    private val quicklyOptionsQuery: List<QuicklyFilterTag>? = null,
    private val onExtraLoaded: (FollowingExtra?) -> Unit = {},
    private val extraDataType: List<ConfigKey>? = null,
    private val commissionId: String? = null,
) : EmptyAwarePageSource<Artist>() {
    override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, Artist> {
        val res = UniquePagingSource.unwrapResult(
            CollectionApi.getFollowedArtists(
                page = page,
                pageSize = pageSize,
                followStatus = followStatus,
                preferences = preferences.orEmpty(),
                artistGrowthLevels = artistGrowthLevels.orEmpty(),
                brataBexTypes = brataBexTypes.orEmpty(),
                badges = badges.orEmpty(),
                quicklyOptionsQuery = quicklyOptionsQuery?.let { QuicklyFilterTag.mergeQueries(it) },
                needReturnCount = page == 1,
                commissionId = commissionId,
                extraDataType = extraDataType,
            )
        )
        val data = res.data
        // This runs on every first-page load, including each refresh that starts again at page 1.
        // When the response has no data, the callback receives null.
        if (page == 1) {
            onExtraLoaded(data?.extra)
        }
        // Missing data or a missing artist list both become an empty list. That list still goes
        // through pageOf with the current page number.
        val list = data?.artists.orEmpty()
        return list.pageOf(page)
    }
}
