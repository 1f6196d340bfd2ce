/*
 * Lists the two pricing modes of an order, each with a string id.
 */
package app.order.status

import app.build.Identifiable2

enum class PriceType(override val id: String) : Identifiable2<String> {
    ARTIST_PRICED_IN_BUYER_RANGE("0"),
    DEMANDER_PRICED("1");

}
