package com.netease.huajia.physical_orders.model

import adapters.Identifiable2

/**
 * Refund status keyed by an integer code exposed as id.
 */
sealed class RefundStatus(
  private val code: Int,
) : Identifiable2<Int> {
  override val id: Int get() {
    return code
  }

  data object CancelUnpaid : RefundStatus(0)

  data object CancelRefund : RefundStatus(1)

  data object CancelRefunding : RefundStatus(2)

  data object CancelRefundCompleted : RefundStatus(3)

  /**
   * Catch-all for codes with no named object, keeping the raw value; a code of 0 to 3 wrapped here
   * won't equal the matching named object.
   */
  data class Others(override val id: Int) : RefundStatus(id)
}
