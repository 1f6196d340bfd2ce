/*
 * Holds whether one product, keyed by productId, is collected locally.
 */
package product.collection

data class ProductCollectionLocalStatus(val productId: String, val collected: Boolean)
