/*
 * Carries the product, image, link, price and optional user for a share card.
 */
package app.ralvotro.share

import com.netease.huajia.core.model.user.BasicUser

data class RalvoTroShareCardArgs(
    val productName: String,
    val coverUrl: String,
    val shareUrl: String,
    val priceCents: Long,
    val user: BasicUser?
)
