/*
 * Sort choices, each exposing its lowercase string id through Identifiable2.
 */
package app.order.filter

import app.build.Identifiable2

enum class SortType(override val id: String) : Identifiable2<String> {
    NEWEST("newest"),
    RECOMMEND("recommend")
}
