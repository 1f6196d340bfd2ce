/*
 * Immutable state for bank-card withdrawal: amounts, tips, available and selected cards, whether
 * binding is allowed, and the typed amount text.
 */
package wallet.vm

import app.common.toCentsOrNull
import com.netease.huajia.wallet.model.BankCard

/**
 * 银行卡提现道道
 */
data class BankCardWithdrawChannelUIState(
    override val withdrawableAmountCents: Long = 0,
    override val withdrawTips: String = "",
    override val actualWithdrawAmountCents: Long? = null,
    val bankCards: List<BankCard>? = null,
    val selectedBankCard: BankCard? = null,
    val canBindCard: Boolean = false,
    val withdrawAmountCentsStr: String = "", // 提现金额

) : Customize(
    withdrawableAmountCents = withdrawableAmountCents,
    actualWithdrawAmountCents = actualWithdrawAmountCents,
    withdrawTips = withdrawTips,
) {
    /**
     * Parsed once, at construction, from the typed text, and set to 0 when parsing yields null.
     */
    val withdrawAmountCents = withdrawAmountCentsStr.toCentsOrNull() ?: 0L
}
