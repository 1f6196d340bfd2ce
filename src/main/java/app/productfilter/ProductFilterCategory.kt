/*
 * Gives each product filter category a fixed string id through Identifiable2; the ids skip
 * numbers, so they never match ordinals.
 */
package app.productfilter

import app.build.Identifiable2

enum class ProductFilterCategory(override val id: String) : Identifiable2<String> {
    PREFERENCES("1"),
    DELIVERY_TIME("2"),
    PRICE_RANGE("3"),
    TEMPLATE_USE("4"),
    ARTIST_TYPE("5"),
    SERVICE_FEE_TYPE("6"),
    DELIVERY_METHOD("7"),
    PAY_METHOD("12"),
    PRODUCT_TYPE("14"),
    SALE_METHOD("15")
    ;
}
