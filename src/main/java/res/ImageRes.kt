/*
 * Holds the drawable IDs for the achievement sharing card's background, statistics panel and
 * footer icon.
 */
package res

import com.netease.huajia.R

/** The achievement sharing card's art. */
object ImageRes {
    val sharingBackground: Int = R.drawable.bg_buyer_sharing
    val statisticsBackground: Int = R.drawable.bg_buyer_sharing_statistics
    val footerIcon: Int = R.drawable.ic_buyer_sharing_card
}
