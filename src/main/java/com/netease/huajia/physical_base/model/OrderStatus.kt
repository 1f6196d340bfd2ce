/*
 * Maps integer order status codes to named singleton states, with Null for a missing code and
 * Others wrapping any code not listed; id returns the code each case was built with.
 */
package com.netease.huajia.physical_base.model

import adapters.Identifiable2

sealed class OrderStatus(private val statusId: Int?) : Identifiable2<Int?> {
  data object Null : OrderStatus(statusId = null)

  data object Init : OrderStatus(statusId = 0)

  data object Payed : OrderStatus(statusId = 1)

  data object Accept : OrderStatus(statusId = 2)

  data object InProduction : OrderStatus(statusId = 3)

  data object WaitForDelivery : OrderStatus(statusId = 4)

  data object Delivered : OrderStatus(statusId = 5)

  data object DeliveredFailed : OrderStatus(statusId = 6)

  data object Signed : OrderStatus(statusId = 7)

  data object UserConfirm : OrderStatus(statusId = 8)

  data object AutoConfirm : OrderStatus(statusId = 9)

  data object PayExpire : OrderStatus(statusId = 10)

  data object PayCancel : OrderStatus(statusId = 11)

  data object AcceptClose : OrderStatus(statusId = 12)

  data object ProductionClose : OrderStatus(statusId = 13)

  data object SupplierAbort : OrderStatus(statusId = 14)

  data object ClosingAccept : OrderStatus(statusId = 15)

  data object ClosingProduction : OrderStatus(statusId = 16)

  data object ClosingOrder : OrderStatus(statusId = 17)

  /**
   * The codes are not contiguous: the named cases cover 0 through 17, then 101.
   */
  data object AdminAbort : OrderStatus(statusId = 101)

  /**
   * Nothing stops Others from holding a listed code, and Others(3) reports the same id as
   * InProduction yet is not equal to it.
   */
  data class Others(override val id: Int) : OrderStatus(statusId = id)

  override val id: Int?
    get() = statusId
}
