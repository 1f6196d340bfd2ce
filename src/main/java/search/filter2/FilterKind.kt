/*
 * Names four filter kinds, and id returns the wire name, such as "composite" for COMPOSITE.
 */
package search.filter2

import app.build.Identifiable2

enum class FilterKind(private val wireName: String) : Identifiable2<String> {
    TAG("tag"),
    RANGE("range"),
    COMPOSITE("composite"),
    SHORTCUT("shortcut"),
    ;

    override val id: String
        get() = wireName
}
