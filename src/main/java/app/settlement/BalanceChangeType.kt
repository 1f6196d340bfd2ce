/*
 * Maps buyer and seller balance increases and reductions to ids 1 to 4.
 */
package app.settlement

import app.build.Identifiable2 as Identifiable

enum class BalanceChangeType(override val id: Int) : Identifiable<Int> {

    BUYER_INCREASE(1),
    BUYER_REDUCE(2),

    SELLER_INCREASE(3),
    SELLER_REDUCE(4),
}
