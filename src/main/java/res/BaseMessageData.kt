/*
 * Maps the names that screen code reads to generated R.string ids, as plain Int fields; callers
 * resolve the text through a Context or stringResource.
 */
package res

import com.netease.huajia.R

/** The achievement sharing card's texts. */
object BaseMessageData {
    val achievementSharingTitle: Int = R.string.buyer_achievement_sharing_title
    val noStatisticsHint: Int = R.string.buyer_no_statistics_hint
    /**
     * The demand count fields point at the order-count strings, so each field name differs from
     * its resource name.
     */
    val demandCountLabel: Int = R.string.buyer_order_count_label
    val demandCountUnit: Int = R.string.buyer_order_count_unit
    val interestedCountLabel: Int = R.string.buyer_count_label
    val receivedCountLabel: Int = R.string.buyer_eternal_love_count_label
    val countUnit: Int = R.string.buyer_count_unit
    val sharingFooterFormat: Int = R.string.buyer_sharing_footer
    val pageTitle: Int = R.string.buyer_label_page_title

    /** The open notice editor's accept counts sheet: its title and its refusals. */
    val H: Int = R.string.obvizo_counts_title
    val G: Int = R.string.G
    val w: Int = R.string.obvizo_counts_min_over_max
    val x: Int = R.string.obvizo_counts_over_limit
}
