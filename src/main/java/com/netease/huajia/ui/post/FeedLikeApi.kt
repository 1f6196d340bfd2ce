/*
 * Serves feed like toggles by passing each post id and like flag to PostRepository and returning
 * its ApiResult unchanged.
 */
package com.netease.huajia.ui.post

import app.feed.FeedLikeHandler
import app.network.ApiResult
import app.post.PostRepository
import com.netease.huajia.route.api.FeedLikePayload

private object FeedLikeApi : FeedLikeHandler {

    override suspend fun setPostLiked(postId: String, toLike: Boolean): ApiResult<FeedLikePayload> {
        return PostRepository.postLikeWithRequestResult(postId, toLike)
    }
}
