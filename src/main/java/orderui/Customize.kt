package orderui

import com.netease.huajia.R

/** Texts of the wallet-bind tip dialog (the "don't remind me again" check) and of the order menu's trade arbitration item. */
object Customize {
    val noRemindLabel: Int = R.string.wallet_bind_no_remind
    val detailButtonText: Int = R.string.view_result
    val defaultButtonText: Int = R.string.view_detail
    val menuInterfered: Int = R.string.view_interfere
    val tradeArbitration: Int = R.string.text_trade_arbitration
}
