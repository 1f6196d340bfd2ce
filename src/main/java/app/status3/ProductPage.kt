/*
 * Product page kinds with string ids, not implementing Identifiable2.
 */
package app.status3

enum class ProductPage(id: String) {

    HOME_PRODUCTS("1"),

    PRODUCT_DETAIL("2"),

    PRODUCT_DETAIL_RELATED_RECOMMEND("3")
    ;

    val id = id

}
