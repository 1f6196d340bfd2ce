package app.tracking

import app.build.Identifiable

/**
 * The PRODUCT listing has the id "store", not "product".
 */
enum class ListingType(override val id: String) : Identifiable<String> {
    PRODUCT("store"),
    PROJECT("project")
}
