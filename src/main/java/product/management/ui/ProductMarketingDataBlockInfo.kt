/*
 * Groups a product's marketing counters and optional auction state for one data block; every field
 * is nullable, so each can be absent.
 */
package product.management.ui

import com.netease.huajia.products.model.ProductAuctioningStateInfo

data class ProductMarketingDataBlockInfo(
    val wishlistCount: Long?,
    val viewCount: Long?,
    val shareCount: Long?,
    val followCount: Long?,
    val subscriptionCount: Long?,
    val auctioningStateInfo: ProductAuctioningStateInfo?,
)
