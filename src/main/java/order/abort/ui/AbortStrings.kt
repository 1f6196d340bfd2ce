package order.abort.ui

import com.netease.huajia.R

/** Texts of the order abort dialogs. */
object AbortStrings {
    val abortNeedCheckConfirm: Int = R.string.abort_need_check_confirm
}
