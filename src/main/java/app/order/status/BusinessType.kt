/*
 * Marks an order as business or non-business, each with an integer id.
 */
package app.order.status

import app.build.Identifiable2

enum class BusinessType(override val id: Int) : Identifiable2<Int> {
    NON_BUSINESS(1),
    BUSINESS(2);

}
