/*
 * Loads a user's community messages in pages, using the id of the last message as the cursor for
 * the next page. Each page is cached and then turned into display states with sticky-top and post
 * status shown.
 */
package user_detail.vm

import androidx.paging.PagingSource
import app.content.ContentType
import app.homefollow.vm.cacheCommunityMessages
import com.netease.huajia.home_follow.model.CommunityMessageListPayload
import com.netease.huajia.home_follow.model.CommunityMessageState
import com.netease.huajia.home_follow.model.toMessageStates
import com.netease.huajia.utilities_app.network.paging.StringKeyPagingSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import userapi.CommunityMessageApi

class UserCommunityListSource(
    private val userId: String,
    private val communityMessageType: ContentType?,
) : StringKeyPagingSource<CommunityMessageState>(){

    override suspend fun loadPageSince(
        sinceId: String?,
        pageSize: Int
    ): PagingSource.LoadResult<String, CommunityMessageState> {
        val response = CommunityMessageApi.fetchMessages(
            userId,
            sinceId,
            communityMessageType,
            pageSize,
        )
        // The payload is read with !!, so a success without data throws here.
        val data: CommunityMessageListPayload = unwrapResult(response).data!!
        // The raw messages are cached before they are mapped to states.
        cacheCommunityMessages(data.communityMessages)
        val states = data.communityMessages.toMessageStates(
            shouldShowStickyTop = true,
            shouldShowPostStatus = true,
        )
        // An empty page gives a null cursor; otherwise the last message's id is used.
        return createPage(states, data.communityMessages.lastOrNull()?.communityMessageId, data)
    }
}
