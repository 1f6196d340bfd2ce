/*
 * Pairs a bidder with a nullable anonymity mode as a BidItem.
 */
package app.product.auction

import anonymity.AnonymityMode
import com.netease.huajia.core.model.user.BasicUser

data class UserBidHistory(
    val user: BasicUser,
    val anonymousStatus: AnonymityMode?
) : BidItem
