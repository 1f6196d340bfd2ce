/*
 * Pairs each project scope with its string id, exposed through Identifiable2.
 */
package app.enums

import app.build.Identifiable2

enum class ProjectScope(override val id: String) : Identifiable2<String> {
    PRODUCT("product"),
    PROJECT("project"),
}
