package app.pay3

import com.netease.huajia.wallet.model.BankCard

/** A bank card as the card choices name it: the bank and, where known, the card number's tail ("招商银行(1234)"). */
fun formatBankName(card: BankCard): String =
    card.cardNoTail?.takeIf { it.isNotBlank() }?.let { "${card.bankName}($it)" } ?: card.bankName
