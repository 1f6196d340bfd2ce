/*
 * Loads a user's followings list page by page from FollowListApi as FollowUser items. On the first
 * page it also hands the response's extra data to onExtraLoaded.
 */
package followings

import com.netease.huajia.core.model.follow.FollowingExtra
import com.netease.huajia.follow_list.model.FollowUser
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import app.followlist.FollowListApi
import app.status2.FollowStatus
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource.Companion.unwrapResult

internal class FollowingsPagingSource(
    private val uid: String,
    private val followStatus: FollowStatus? = null,
    private val onExtraLoaded: (FollowingExtra?) -> Unit = {},
) : EmptyAwarePageSource<FollowUser>() {

    override suspend fun fetchPage(page: Int, pageSize: Int): LoadResult<Int, FollowUser> {
        // The fourth argument is true only for the first page.
        val r = FollowListApi.fetchFollowings(
            uid, page, pageSize, page == 1, followStatus,
        ).unwrapResult()
        // Only page 1 calls the callback, possibly with null; later pages never do.
        if (page == 1) onExtraLoaded(r.data?.extra)
        return createPage(r.data!!.follows, page)
    }
}
