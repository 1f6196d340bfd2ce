package goods

/** Where a reviewed goods comes from: the official custom goods or a shop's goods (the review list's two paths). */
enum class GoodsSource {
    OFFICIAL_CUSTOM,
    SHOP,
}
