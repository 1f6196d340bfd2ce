package app.strings

import com.netease.huajia.R

/** The penalty status texts of an order in a penalty's order list (written from their caller). */
object StatusStrings {
    val unresolved: Int = R.string.penalty_order_unresolved
    val resolved: Int = R.string.penalty_order_resolved
}
