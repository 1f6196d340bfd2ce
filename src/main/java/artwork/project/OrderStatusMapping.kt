/*
 * Maps raw order status codes to display indices from 1 to 8. Null and unlisted codes map to 8.
 */
package artwork.project

class OrderStatusMapping {
    companion object {
        fun toDisplayIndex(orderStatus: Int?): Int =
            when (orderStatus) {
                2 -> 1
                3 -> 2
                11, 12, 15, 102 -> 3
                13, 14 -> 4
                101 -> 5
                4 -> 6
                1 -> 7
                else -> 8
            }
    }
}
