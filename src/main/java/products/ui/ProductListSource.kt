/*
 * Thirteen constants naming the contexts a product list can be shown in; the enum carries no data.
 */
package products.ui

enum class ProductListSource {
    HOME_PRODUCTS,
    HOME_PRESALE_PRODUCTS,
    HOME_FINISHED_PRODUCTS,
    HOME_AUCTION_PRODUCTS,
    PRODUCT_SEARCH,
    USER_DETAIL_PRODUCTS,
    COLLECTION_FOLDER,
    COLLECTION_SEARCH,
    PRODUCT_AREA,
    PRODUCT_FILTER_RESULT,
    RELATED_PRODUCTS,
    IM_MESSAGE,
    PRODUCT_CATEGORY_DM
}
