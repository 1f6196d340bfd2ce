package drasatra

/** The sort tabs of the physical goods list, in the order shown; the first is selected at start. */
object ProductSortOptions {
    val options: List<ProductSortOption> = ProductSortOption.values().toList()
}
