/*
 * Orderings passed to the topic post request, each with an apiValue string.
 */
package feed.topic.detail

enum class FeedSortOrder(val apiValue: String) {
    HOT("hot"),
    NEWEST("newest")
}
