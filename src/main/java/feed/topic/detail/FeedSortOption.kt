/*
 * Sort choices for a topic feed, each tied to a FeedSortOrder.
 */
package feed.topic.detail

enum class FeedSortOption(val orderBy: FeedSortOrder) {
    HOT(orderBy = FeedSortOrder.HOT),
    NEWEST(orderBy = FeedSortOrder.NEWEST)
}
