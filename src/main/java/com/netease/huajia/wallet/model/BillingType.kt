/*
 * Billing categories by string id: four singletons fix ids "1" to "4", and Other keeps whatever id
 * it is given.
 */
package com.netease.huajia.wallet.model

import adapters.Identifiable2

sealed class BillingType(id: String) : Identifiable2<String> {
    data object Payment : BillingType("1")
    data object Refund : BillingType("2")

    data object Profit : BillingType("3")

    data object Withdrawal : BillingType("4")

    data class Other(override val id: String) : BillingType(id)

    override val id: String = id
}
