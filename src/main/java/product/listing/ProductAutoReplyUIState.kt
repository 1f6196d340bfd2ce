/*
 * Immutable state of the auto-reply settings page, replaced whole on each change; both show flags
 * default to ProductListingRepository settings, read when an instance is built without them, not
 * by copy.
 */
package product.listing

import app.listing.ProductListingRepository
import app.route.ProductAutoReplyArgs

data class ProductAutoReplyUIState(
    val launchArgs: ProductAutoReplyArgs? = null,
    val showPageDialog: Boolean = true,
    val isAutoReplyOpen: Boolean = false,
    val autoReplyContent: String = "",
    val confirmCompleted: Boolean = false,
    val isAutoSendDemandTableOpen: Boolean = false,
    val demandActionUrl: String? = null,
    val showAutoRelyItem: Boolean = ProductListingRepository.isAutoReplyEnabled(),
    val showAutoSendDemandTable: Boolean = ProductListingRepository.isAutoDeliveryEnabled(),
)
