package app.tags

import app.build.Identifiable2

/**
 * The tag lists the tag selector asks for (`category` of the prefer-label list): the hot tags, and the recent ones of
 * the product search and of the artist search. Written from its callers (no file holds it); the ids are ours.
 */
enum class TagCategory(override val id: String) : Identifiable2<String> {
    HOT("hot"),
    HISTORY("history"),
    ARTIST_SEARCH_HISTORY("artist_search_history"),
}
