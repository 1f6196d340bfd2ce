/*
 * Lists the product sort choices, each pairing the string id exposed through Identifiable2 with
 * the string resource used as its label.
 */
package app.productfilter

import app.build.Identifiable2
import com.netease.huajia.R

enum class ProductSortOption(
    override val id: String,
    val labelResId: Int
) : Identifiable2<String> {
    /**
     * EXPLORE is declared first, so it has ordinal 0 and leads the entries list.
     */
    EXPLORE(
        id = "explore",
        labelResId = R.string.sort_explore
    ),
    NEWEST(
        id = "newest",
        labelResId = R.string.sort_newest
    ),
    HOT_REC(
        id = "hot_rec",
        labelResId = R.string.sort_hot_rec
    ),
    LOWEST_PRICE(
        id = "lowest_price",
        labelResId = R.string.sort_lowest_price
    ),
    HIGHEST_PRICE(
        id = "highest_price",
        labelResId = R.string.sort_highest_price
    ),
}
