/*
 * Holds a bill id and its pay channel, which may be null.
 */
package app.order.pay

import app.pay3.PayChannel

data class BillForProjectOrder(
    val id: String,
    val payMethodType: PayChannel?,
)
