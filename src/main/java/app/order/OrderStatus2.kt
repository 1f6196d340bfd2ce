/*
 * Order states, each exposing its integer code as the Identifiable2 id; codes 5 to 9 are not used.
 */
package app.order

import app.build.Identifiable2

enum class OrderStatus2(private val code: Int) : Identifiable2<Int> {
    INIT(0),
    PAYED(1),
    FINISHED(2),
    CANCELED(3),
    BILLING(4),
    PAY_EXPIRE(10);


    override val id: Int
        get() = this.code
}
