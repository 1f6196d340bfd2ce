/*
 * Holds the product share card data, with a nullable share URL.
 */
package productshare

import com.netease.huajia.core.model.user.BasicUser

data class ProductShareCardArgs(
    val productName: String,
    val coverUrl: String,
    val priceCents: Long,
    val user: BasicUser,
    val shareUrl: String?,
)
