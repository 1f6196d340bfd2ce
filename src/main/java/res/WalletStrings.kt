package res

import com.netease.huajia.R

/** String resources of the wallet's withdraw and trade screens, under the names their view models give them. */
object WalletStrings {
    val selectBankCardHint: Int = R.string.wallet_select_bank_card_hint
    val associated_trade_title: Int = R.string.wallet_associated_trade_title
}
