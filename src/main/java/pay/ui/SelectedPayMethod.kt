/*
 * Pairs a chosen PayMethod with an optional bank card id, null by default.
 */
package pay.ui

import com.netease.huajia.core.model.pay.PayMethod

data class SelectedPayMethod(
    val payMethod: PayMethod,
    val bankCardId: String? = null,
)
