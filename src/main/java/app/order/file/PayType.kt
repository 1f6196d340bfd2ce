/*
 * Who must pay: the buyer, the seller, or both, with numeric ids 1 to 3.
 */
package app.order.file

import app.build.Identifiable2

enum class PayType(override val id: Int) : Identifiable2<Int> {
    BUYER_PAY(1),
    SELLER_PAY(2),
    ALL_PAY(3)
}
