package app.homefollow.vm

import androidx.paging.PagingSource
import app.content.ContentType
import com.netease.huajia.home_follow.model.CommunityMessageState
import com.netease.huajia.home_follow.model.toMessageStates
import com.netease.huajia.utilities_app.network.paging.StringKeyPagingSource
import community.follow.CommunityFollowRepository

/**
 * Paging source for the followed-community feed, filtered by communityMessageType; null type
 * passes no filter value to the repository.
 */
class HomeFollowedCommunitySource(
    private val communityMessageType: ContentType?,
    private val updatedCount: (Int) -> Unit
) :
    StringKeyPagingSource<CommunityMessageState>() {

    override suspend fun loadPageSince(
        sinceId: String?,
        pageSize: Int
    ): PagingSource.LoadResult<String, CommunityMessageState> {
        val result = CommunityFollowRepository.fetchMessageList(
            sinceCommunityId = sinceId,
            communityMessageType = communityMessageType,
            pageSize = pageSize
        ).unwrapResult()
        val payload = result.data!!.apply {
            // Only the first page (no sinceId) reports recentCommunityCount, so later pages never
            // overwrite the count shown to the user.
            if (sinceId == null) {
                this.recentCommunityCount?.let { updatedCount(it) }
            }
            // Like/collect states are cached before the page is returned, so the repository caches
            // are filled before this page's states are built.
            cacheCommunityMessages(this.communityMessages)
        }


        val list = payload.communityMessages.toMessageStates(
            shouldShowStickyTop = false,
            shouldShowPostStatus = false,
        )

        // The next key is the first message's id on this page, not the last; an empty page gives a
        // null key.
        val nextKey = payload.communityMessages.firstOrNull()?.communityMessageId
        return createPage(
            data = list,
            sinceId = nextKey,
            pagingKey = payload
        )
    }
}
