/*
 * Holds whether one product, keyed by productId, is subscribed locally.
 */
package product.collection

data class ProductSubscriptionLocalStatus(val productId: String, val subscribed: Boolean)
