/*
 * Maps the wallet's withdraw, trade and account string resource IDs to the field names their view
 * models read, so those models never touch R directly. Each field forwards exactly one string ID,
 * and field names need not match the resource names.
 */
package res

import com.netease.huajia.R

/** String resources of the wallet's withdraw, trade and account screens, under the names their view models give them. */
object WalletStrings {
    val selectBankCardHint: Int = R.string.wallet_select_bank_card_hint
    val associated_trade_title: Int = R.string.wallet_associated_trade_title
    val walletAccountTitle: Int = R.string.wallet_account_title
    val faq: Int = R.string.wallet_account_faq
    val unbindMessage: Int = R.string.wallet_account_unbind_message
    val unbindConfirm: Int = R.string.wallet_account_unbind_confirm
    val unbindCancel: Int = R.string.wallet_account_unbind_cancel
    val hmtEntrance: Int = R.string.wallet_account_hmt_entrance
    val alipayTitle: Int = R.string.wallet_account_alipay_title
    val bankCardTitle: Int = R.string.wallet_account_bank_card_title
    val bankCardCount: Int = R.string.wallet_account_bank_card_count
    val addBankCardTip: Int = R.string.wallet_account_add_bank_card_tip
    /**
     * The ID is the bound-status string, so any row that takes this label shows the bound wording.
     */
    val statusLabel: Int = R.string.wallet_account_status_bound
    val bankActionLabel: Int = R.string.wallet_account_bank_action
    val alipayActionLabel: Int = R.string.wallet_account_alipay_action
}
