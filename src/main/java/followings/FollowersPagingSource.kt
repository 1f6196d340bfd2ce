/*
 * Loads one page of a user's followers. fetchPage calls the followers API with the page, page size
 * and uid, unwraps the result and passes its follows to createPage. No filter or extra counts are
 * involved.
 */
package followings

import app.followlist.FollowListApi
import com.netease.huajia.follow_list.model.FollowUser

internal class FollowersPagingSource(
    private val uid: String,

) : com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource<FollowUser>() {

    override suspend fun fetchPage(
        page: Int,
        pageSize: Int,
    ): LoadResult<Int, FollowUser> {
        return com.netease.huajia.utilities_app.network.paging.UniquePagingSource.unwrapResult(
            FollowListApi.fetchFollowers(
                page = page,
                pageSize = pageSize,
                uid = uid,
            ),
        ).let {
            createPage(
                it.data!!.follows,
                page,
            )
        }
    }
}
