/*
 * Defines three product sort choices, each pairing a string id with a tab label resource.
 */
package drasatra

import app.build.Identifiable2
import labels.SortTabLabels

enum class ProductSortOption(override val id: String, val tabNameResId: Int): Identifiable2<String> {
    DEFAULT("recommend", SortTabLabels.defaultTab),
    NEWEST("newest", SortTabLabels.newestTab),
    SOLD_COUNT_MOST("hot_sale", SortTabLabels.soldCountMostTab)
}
