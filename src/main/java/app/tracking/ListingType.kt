/*
 * Listing types, product or project, exposing their id through Identifiable2.
 */
package app.tracking

import app.build.Identifiable2

enum class ListingType(override val id: String) : Identifiable2<String> {
    PRODUCT("store"),
    PROJECT("project")
}
