package app.common

import com.netease.huajia.R

/** Texts of the browsing history page's tabs and its empty lists (app/history/HistoryTab, browsing/history/ui). */
object TabResources {
    val productTab: Int = R.string.browsing_history_product_tab
    val artistTab: Int = R.string.browsing_history_artist_tab
    val commissionTab: Int = R.string.browsing_history_commission_tab
    val artworkTab: Int = R.string.browsing_history_artwork_tab
    val emptyHistoryText: Int = R.string.browsing_history_empty
    val empty: Int = R.string.browsing_history_empty
}
