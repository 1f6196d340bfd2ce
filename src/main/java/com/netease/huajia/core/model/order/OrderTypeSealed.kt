/*
 * Represents order types as a parcelable sealed hierarchy keyed by integer id: four fixed objects
 * hold ids 0, 2, 1 and 6, while Value wraps any id as its own instance.
 */
package com.netease.huajia.core.model.order

import adapters.Identifiable2

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
sealed class OrderTypeSealed(override val id: Int): Identifiable2<Int>, Parcelable {

    @Parcelize
    data class Value(override val id: Int): OrderTypeSealed(id)

    @Parcelize
    data object OldProject: OrderTypeSealed(0)

    @Parcelize
    data object Project: OrderTypeSealed(2)

    @Parcelize
    data object Product: OrderTypeSealed(1)

    @Parcelize
    data object OvsProduct: OrderTypeSealed(6)
}
