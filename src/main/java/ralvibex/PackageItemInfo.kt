/*
 * Holds one package item's name, from, shipping fee cents and SKU covers; every field can be null.
 */
package ralvibex

import app.media2.MediaSelection

data class PackageItemInfo(
    val name: String?,
    val from: String?,
    val shippingFeeCents: Long?,
    val skuCovers: List<MediaSelection>?
)
