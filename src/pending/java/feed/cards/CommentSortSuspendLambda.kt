/*
 * Suspend callback that calls viewModel.reload() each time it is invoked.
 */
package feed.cards

import app.comment.state.FeedDetailViewModel

internal class CommentSortSuspendLambda(
    private val viewModel: FeedDetailViewModel,
) : suspend () -> Unit {

    override suspend fun invoke() {
        viewModel.reload()
    }
}
