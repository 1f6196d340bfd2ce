package home_products.viewmodel

/**
 * The fixed secondary tabs of the home product page (channel tabs come from the server): [listType] is
 * the list order the tab's goods are asked in, none for the collected folders.
 */
enum class HomeTab(val id: String, val title: String, val listType: ProductSortOrder?) {
    RECOMMEND("recommend", "推荐", ProductSortOrder.RECOMMEND),
    FOLLOW("follow", "关注", ProductSortOrder.FOLLOW),
    NEWEST("newest", "最新", ProductSortOrder.NEWEST),
    FOLDER("folder", "收藏夹", null),
}
