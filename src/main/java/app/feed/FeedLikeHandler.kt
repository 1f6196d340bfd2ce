package app.feed

import app.network.ApiResult
import com.netease.huajia.route.api.FeedLikePayload

/** Likes or unlikes a community post; the feed screens reach it through feedapi.ActionCallback. */
interface FeedLikeHandler {
    suspend fun setPostLiked(postId: String, toLike: Boolean): ApiResult<FeedLikePayload>
}
