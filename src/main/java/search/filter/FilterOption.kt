/*
 * Search filter kinds, each exposing a string id through Identifiable2.
 */
package search.filter

import app.build.Identifiable2

enum class FilterOption(override val id: String) : Identifiable2<String> {
    PREFERENCE("1"),
    PRICE_RANGE("3"),
    ARTIST_TYPE("5"),
    BADGE("13");
}
