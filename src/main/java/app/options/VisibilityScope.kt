/*
 * Defines three visibility choices, each identified by a numeric string id.
 */
package app.options

import app.build.Identifiable2

enum class VisibilityScope(override val id: String) : Identifiable2<String> {
    ALL("0"),
    ONLY_SELF("1"),
    ONLY_FOLLOWED("2"),
    ;
}
