/*
 * Maps numeric order-status ids to named cases, so code can match on a status instead of comparing
 * raw integers. Null carries no id, and Others keeps any number that has no named case.
 */
package com.netease.huajia.physical_orders.model

import adapters.Identifiable2

/**
 * Each case passes its number to statusId. The numbers do not follow declaration order: PayExpire
 * is 10 and Init is 0.
 */
sealed class OrderStatus(private val statusId: Int?) : Identifiable2<Int?> {
    data object Null: OrderStatus(null)
    /**
     * Others overrides id with its own property, but that value is the same number it passes to
     * the constructor.
     */
    data class Others(override val id: Int): OrderStatus(id)
    data object PayExpire: OrderStatus(10)
    data object PayCancel: OrderStatus(11)
    data object Init: OrderStatus(0)
    data object Payed: OrderStatus(1)
    data object Accept: OrderStatus(2)
    data object InProduction: OrderStatus(3)
    data object WaitForDelivery: OrderStatus(4)
    data object Delivered: OrderStatus(5)
    data object DeliveredFailed: OrderStatus(6)
    data object Signed: OrderStatus(7)
    data object UserConfirm: OrderStatus(8)
    data object AutoConfirm: OrderStatus(9)
    data object AcceptClose: OrderStatus(12)
    data object ProductionClose: OrderStatus(13)
    data object SupplierAbort: OrderStatus(14)
    data object ClosingAccept: OrderStatus(15)
    data object ClosingProduction: OrderStatus(16)
    data object ClosingOrder: OrderStatus(17)
    data object AdminAbort: OrderStatus(101)

    /**
     * Named cases return the fixed number passed to the constructor. Null returns null.
     */
    override val id: Int? get() = statusId

}
