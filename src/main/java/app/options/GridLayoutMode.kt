/*
 * Defines the two grid layout choices, each keyed by a string id.
 */
package app.options

import app.build.Identifiable2

enum class GridLayoutMode(override val id: String, val title: String) : Identifiable2<String> {
    FIXED("0", "固定比例"),
    STAGGERED("1", "动态适配"),
    ;
}
