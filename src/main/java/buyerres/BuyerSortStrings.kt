package buyerres

import com.netease.huajia.R

/** The cooperated buyer list's sort options. */
object BuyerSortStrings {
    val cooperated_amount_desc: Int = R.string.cooperated_amount_desc
    val cooperated_times_desc: Int = R.string.cooperated_times_desc
    val recent_cooperated_time_desc: Int = R.string.recent_cooperated_time_desc
}
