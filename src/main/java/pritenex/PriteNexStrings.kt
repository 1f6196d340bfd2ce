package pritenex

import com.netease.huajia.R

/** The open notice editor's open time sheet (its tip and its two fields' labels) and the detail's publish toast. */
object PriteNexStrings {
    val openTimeTip: Int = R.string.obvizo_open_time_tip
    val dateLabel: Int = R.string.obvizo_open_time_date
    val timeLabel: Int = R.string.obvizo_open_time_time
    val createSuccessTip: Int = R.string.V
}
