/*
 * Returns the FeedCommentRepository object whenever ApiRouter asks getImpl for a
 * CommentRepository.
 */
package com.netease.huajia.feed_detail.repository

import androidx.annotation.Keep
import comment.CommentRepository
import feed.detail.repository.FeedCommentRepository
import app.route.api.ApiRouter

@Keep
internal object FeedCommentRepositoryApiGetter : ApiRouter.GetImpl<CommentRepository> {
    override fun getImpl(): CommentRepository {
        return FeedCommentRepository
    }

}
