/*
 * Lists two order detail tabs, each with a fixed integer id.
 */
package app.order.tab

import app.build.Identifiable2

enum class OrderDetailTab(override val id: Int) : Identifiable2<Int> {
    STATS(id = 2),
    RELATED_ORDERS(id = 3)
}
