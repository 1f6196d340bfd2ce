package wallet.vm

import app.common.toCentsOrNull

/**
 * What every withdraw channel's state holds (BankCardWithdrawChannelUIState extends it; no file holds it): the
 * withdrawable and the received amounts in cents, the fee tip, and the amount field's input filter.
 */
abstract class Customize(
    open val withdrawableAmountCents: Long,
    open val actualWithdrawAmountCents: Long?,
    open val withdrawTips: String,
) {
    /** Keeps [inputText] when it is empty or reads as an amount of money, else the field keeps [originalText]. */
    fun filterInput(originalText: String, inputText: String): String =
        if (inputText.isEmpty() || inputText.toCentsOrNull() != null) inputText else originalText
}
