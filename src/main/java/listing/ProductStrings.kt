/*
 * String resource ids for the product management toasts: a product published or unpublished, an
 * auction unpublished, and a product deleted.
 */
package listing

import com.netease.huajia.R

/** The product management's toasts, as ProductManagementViewModel names them. */
object ProductStrings {
    val productPublished: Int = R.string.product_management_published
    val productUnpublished: Int = R.string.product_management_unpublished
    val auctionUnpublished: Int = R.string.product_management_auction_unpublished
    val productDeleted: Int = R.string.product_management_deleted
}
