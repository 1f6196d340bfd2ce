/*
 * Bill payment states, each exposing its integer status code as id.
 */
package app.payment

import app.build.Identifiable2

enum class PayStatus(private val statusCode: Int) : Identifiable2<Int> {

    WAIT_PAY(0), PAY_SUCCESS(1), PAY_OVER_TIME(-1), CLOSED(2);

    override val id: Int
        get() = statusCode

}
