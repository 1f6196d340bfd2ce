/*
 * Search categories, each with a string id; ARTWORK's id differs from its constant name.
 */
package search2

enum class SearchCategory(
    val id: String
) {
    ARTIST("artist"),
    ARTIST_ADVANCED("artist_advanced"),
    PRICE_LIST("price_list"),
    ARTWORK("work"),
    GOODS("goods")
}
