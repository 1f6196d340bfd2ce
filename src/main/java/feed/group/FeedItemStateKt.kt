/*
 * Maps feed items to states with a null sticky flag, and a null list gives an empty list.
 */
package feed.group

import com.netease.huajia.route.FeedEditorRouter

fun List<FeedEditorRouter.FeedItem>?.toFeedItemStates(): List<FeedItemState> {
    return this?.map { FeedItemState(it, null) }.orEmpty()
}
