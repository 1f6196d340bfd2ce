/*
 * Enumerates search filter kinds, each carrying a string id for Identifiable2.
 */
package product.filter

import app.build.Identifiable2

enum class SearchFilterType(override val id: String) : Identifiable2<String> {
    PREFERENCE("1"),
    PRICE_RANGE("3"),
    PAY_METHODS("12"),
    TYPE("16"),
}
