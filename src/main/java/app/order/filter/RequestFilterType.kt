/*
 * Filter categories for requests, each exposing a string id through Identifiable2.
 */
package app.order.filter

import app.build.Identifiable2

enum class RequestFilterType(override val id: String) : Identifiable2<String> {
    COMMISSION_TYPE("9"),
    ARTWORK_PURPOSE("8"),
    DELIVERY_TIME("11"),
    PRICE_RANGE("3"),
    PAY_METHOD("12"),
    BUYER_TYPE("22"),
}
