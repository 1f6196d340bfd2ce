/*
 * Maps the buyer and seller roles to numeric ids and title resources.
 */
package app.order.file

import app.build.Identifiable2
import app.payment.PaymentTitles

enum class OrderRole(override val id: Int, val titleResId: Int) : Identifiable2<Int> {
    BUYER(1, PaymentTitles.BUYER),
    SELLER(2, PaymentTitles.SELLER)
}
