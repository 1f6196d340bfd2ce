/*
 * Lists the product sort orders, each exposing a string id through Identifiable2; some ids differ
 * from their names, such as hot_sale for SOLD_COUNT_MOST.
 */
package home_products.viewmodel

import app.build.Identifiable2

enum class ProductSortOrder(override val id: String) : Identifiable2<String> {
    RANDOM("random"),
    NEWEST("newest"),
    RECOMMEND("recommend"),
    FOLLOW("follow"),
    HIGHEST_PRICE("highest_price"),
    LOWEST_PRICE("lowest_price"),
    SOLD_COUNT_MOST("hot_sale"),
    COLLECTION_MOST("hot_follow"),
    HOT_REC("hot_rec"),
    RECENT_SALE("sale_time")
}
