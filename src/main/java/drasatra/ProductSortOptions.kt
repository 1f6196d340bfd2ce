/*
 * Exposes the three sort options as a fixed list in declaration order.
 */
package drasatra

object ProductSortOptions {
val options: List<ProductSortOption> = listOf(
    ProductSortOption.DEFAULT,
    ProductSortOption.NEWEST,
    ProductSortOption.SOLD_COUNT_MOST
)
}
