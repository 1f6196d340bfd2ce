/*
 * Lists the three auction states, each pairing a title string resource with the id exposed through
 * Identifiable2.
 */
package app.auction.model

import com.netease.huajia.R
import app.build.Identifiable2

enum class AuctionStatus(val titleRes: Int, override val id: String) : Identifiable2<String> {
    PREVIEW(R.string.auction_status_preview, "prediction"),
    ON_GOING(R.string.auction_status_on_going, "processing"),
    ENDED(R.string.auction_status_ended, "finish");
}
