/*
 * Loads pages of following search results for searchName by calling the search API and turning the
 * unwrapped follows into a page.
 */
package followings

import app.followlist.FollowingSearchApi
import com.netease.huajia.follow_list.model.FollowUser
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource

class FollowingSearchPagingSource(
    private val searchName: String,
) : EmptyAwarePageSource<FollowUser>() {

    override suspend fun fetchPage(
        page: Int,
        pageSize: Int
    ): LoadResult<Int, FollowUser> {
        return UniquePagingSource.unwrapResult(
            result = FollowingSearchApi.searchFollowings(
                searchName = searchName,
                page = page,
                pageSize = pageSize
            )
        ).let { nullableResponse ->
            val response = nullableResponse.data
            // A response with null data becomes an empty page rather than a failure.
            createPage(response?.follows ?: emptyList(), page)
        }
    }
}
