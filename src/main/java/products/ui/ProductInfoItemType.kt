/*
 * Enumerates five product info item kinds; no behavior is attached to them here.
 */
package products.ui

enum class ProductInfoItemType {
    SOLD_COUNT,

    SALES_DESCRIPTION,

    PUBLISH_STATUS_DESCRIPTION,

    SCHEDULE_SALE,

    AUCTION_DESCRIPTION
}
