/*
 * Loads pages of community posts, optionally filtered by group, topic and order. For each page, it
 * first asks shouldLoadBanner whether to fetch the home feed banner list, and it passes only a
 * successful banner payload to onBannerLoaded. It then requests the posts and unwraps them through
 * UniquePagingSource.unwrapResult. It maps the feeds to FeedItemState on the main thread and
 * builds the LoadResult with pageOf.
 */
package home.feeds

import androidx.paging.PagingSource.LoadResult
import api.BannerApi
import app.ext2.awaitMain
import app.network.OkResponse
import app.paging2.PageIndexCursorKey
import banner.BannerType
import com.netease.huajia.core.model.banner.BannerListPayload
import com.netease.huajia.utilities_app.network.paging.PageSinceIdPagingSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import community.CommunityApi
import feed.group.FeedItemState
import feed.group.toFeedItemStates

class FeedListPagingSourceMix(
    private val groupId: String?,
    private val topicId: String?,
    private val shouldLoadBanner: (Int) -> Boolean,
    private val onBannerLoaded: (BannerListPayload) -> Unit,
    private val orderBy: String?,
) : PageSinceIdPagingSource<FeedItemState>() {

    override suspend fun fetchPage(
        page: Int,
        sinceId: String?,
        pageSize: Int
    ): LoadResult<PageIndexCursorKey, FeedItemState> {
        // The banner call finishes before the post request starts. A banner response that is not
        // OkResponse is ignored and does not stop the page from loading.
        val shouldLoadBanner = shouldLoadBanner(page)
        val bannerRes = if (shouldLoadBanner) BannerApi.fetchBannerList(BannerType.HOME_FEED_LIST) else null
        if (bannerRes is OkResponse) {
            onBannerLoaded(bannerRes.data!!)
        }

        val res = UniquePagingSource.unwrapResult(
            CommunityApi.getPostList(
                groupId = groupId,
                topicId = topicId,
                sinceId = sinceId,
                orderBy = orderBy,
                page = page,
                pageSize = pageSize,
            )
        )
        val item =
            awaitMain { res.data!!.feeds.toFeedItemStates() }

        // The id of the page's first item becomes baseId; it is null when the page is empty.
        val baseId = item.firstOrNull()?.item?.id
        return pageOf(item, page, baseId, res.data!!)
    }
}
