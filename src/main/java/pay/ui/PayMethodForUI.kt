/*
 * Pairs a pay method with an optional balance, an optional bank card list and a flag for adding a
 * card.
 */
package pay.ui

import com.netease.huajia.core.model.pay.PayMethod

data class PayMethodForUI(
    val payMethod: PayMethod,
    val balanceCents: Long? = null,
    val bankCard: List<BankCardUI>? = null,
    val canAddBankcard: Boolean = false,
)
