package labels

import com.netease.huajia.R

/** Names of the sort tabs of the goods lists (drasatra.ProductSortOption). */
object SortTabLabels {
    val defaultTab: Int = R.string.sort_tab_default
    val newestTab: Int = R.string.sort_tab_newest
    val soldCountMostTab: Int = R.string.sort_tab_sold_count_most
}
