/*
 * Holds the bill being paid, its chosen channel and an optional bank id.
 */
package negotiation

import app.pay3.PayChannel

internal data class PayingInfo(
    val billId: String,
    val payMethodType: PayChannel,
    val selectedBankId: String?,
)
