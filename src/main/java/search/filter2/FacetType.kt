/*
 * Names the facet kinds, and each id is its lowercase wire name.
 */
package search.filter2

import app.build.Identifiable2

enum class FacetType(private val wireName: String) : Identifiable2<String> {
    TAG("tag"),
    RANGE("range"),
    ;

    override val id: String
        get() = wireName
}
