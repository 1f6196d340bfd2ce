package app.order.status

import app.build.Identifiable

/**
 * The numeric id is the value matched against order data, not the ordinal.
 */
enum class BusinessType(override val id: Int) : Identifiable<Int> {
    NON_BUSINESS(1),
    BUSINESS(2);

}
