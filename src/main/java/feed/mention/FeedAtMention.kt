/*
 * Holds a piece of text together with a user id, compared by value.
 */
package feed.mention

data class FeedAtMention(
    val text  : String,
    val userId: String
)
