/*
 * Sort orders pairing a string id with a display label in sortName; the ids need not match the
 * constant names.
 */
package search2

import app.build.Identifiable2

enum class SortType(
    override val id: String,
    val sortName: String
) : Identifiable2<String> {
    DEFAULT("default", "默认"),
    NEWEST("newest", "最新"),
    COLLECTED_MOST("follow", "收藏量"),
    BROWSED_MOST("view", "浏览量")
}
