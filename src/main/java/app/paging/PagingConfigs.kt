/*
 * Builds a PagingConfig, taking the smallest size from an ascending ladder that covers the visible
 * item count times a scaler.
 */
package app.paging

import androidx.paging.PagingConfig

private val pageSizes = arrayOf(5, 10, 20, 30, 50)

object PagingConfigs {
@Suppress("MagicNumber", "ReturnCount")
fun createConfig(
    itemsOnScreen: Int,
    pageSizeScaler: Float = 1.5f,
    prefetchScaler: Float = 3f
): PagingConfig {
    pageSizes.forEach {
        // Example: 8 items times 1.5 needs 12, so 20 is chosen, with prefetchDistance 24.
        if (it >= itemsOnScreen * pageSizeScaler) {
            return PagingConfig(
                pageSize = it,
                prefetchDistance = (itemsOnScreen * prefetchScaler).toInt(),
                enablePlaceholders = false,
                initialLoadSize = it,
                maxSize = Int.MAX_VALUE,
                jumpThreshold = Int.MIN_VALUE
            )
        }
    }
    // Reached when the product exceeds 50, e.g. 34 items times 1.5 gives 51.
    throw NoSuchElementException("Array contains no element matching the predicate.")
}
}
