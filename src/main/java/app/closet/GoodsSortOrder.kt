/*
 * Defines seven goods sort orders, each carrying the string id that Identifiable2 exposes.
 */
package app.closet

import app.build.Identifiable2

enum class GoodsSortOrder(override val id: String) : Identifiable2<String> {
    BOUGHT_TIME_ASC(id = "1"),
    BOUGHT_TIME_DES(id = "2"),
    IMPORT_TIME_ASC(id = "3"),
    IMPORT_TIME_DES(id = "4"),
    CUSTOM_SORT(id = "5"),
    PRICE_ASC(id = "6"),
    PRICE_DES(id = "7");
}
