/*
 * Names search scopes, each exposing a string id through Identifiable2.
 */
package app.route

import app.build.Identifiable2

enum class SearchScope(override val id: String): Identifiable2<String> {
    PRODUCT_SEARCH("search"),
    ARTIST_SEARCH("artist_search"),

    OTHER("other")
}
