/*
 * Gives each order status a fixed integer id; the ids skip 2.
 */
package app.license

import app.build.Identifiable2

/**
 * 订单状态
 */
enum class ArtworkStatus(override val id: Int) : Identifiable2<Int> {
    RECEIVING_ARTWORK(1),
    TERMINATING(3);
}
