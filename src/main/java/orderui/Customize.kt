package orderui

import com.netease.huajia.R

/** Texts of the wallet-bind tip dialog: the "don't remind me again" check. */
object Customize {
    val noRemindLabel: Int = R.string.wallet_bind_no_remind
    val detailButtonText: Int = R.string.view_result
    val defaultButtonText: Int = R.string.view_detail
    val menuInterfered: Int = R.string.view_interfere
}
