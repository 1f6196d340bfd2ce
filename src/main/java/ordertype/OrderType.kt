/*
 * Gives the three order categories fixed integer ids 1 to 3.
 */
package ordertype

import app.build.Identifiable2

enum class OrderType(override val id: Int) : Identifiable2<Int> {
    PRODUCT_ORDER(1), PROJECT_ORDER(2), OTHERS(3);
}
