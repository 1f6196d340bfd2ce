package app.strings

import com.netease.huajia.R

/** String resources of the product filter result page's empty state. */
object StringsKeys {
    val emptyText: Int = R.string.filter_result_empty
    val emptyDesc: Int = R.string.filter_result_empty_description
}
