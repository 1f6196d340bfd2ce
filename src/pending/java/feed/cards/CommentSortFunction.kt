/*
 * Sort-change callback: invoke passes the chosen FeedCommentSort straight to
 * viewModel.changeCommentSort, adding no logic of its own.
 */
package feed.cards

import app.comment.state.FeedDetailViewModel
import com.netease.huajia.feed_detail.model.comment.FeedCommentSort

internal class CommentSortFunction(
    private val viewModel: FeedDetailViewModel,
) : (FeedCommentSort) -> Unit {

    fun invokeChangeSort(sortType: FeedCommentSort) {
        viewModel.changeCommentSort(sortType)
    }

    override fun invoke(p1: FeedCommentSort) = invokeChangeSort(p1)
}
