/*
 * Badge styles, each carrying the integer id required by Identifiable2.
 */
package app.badge

import app.build.Identifiable2

enum class BadgeType(override val id: Int) : Identifiable2<Int> {
    NONE(0),
    NUMBER(1),
    RED_DOT(2)
}
