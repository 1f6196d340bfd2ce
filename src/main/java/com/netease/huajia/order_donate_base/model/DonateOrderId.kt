/*
 * Wraps a donation order's string id as a Parcelable Identifiable2; Value is the only subtype.
 */
package com.netease.huajia.order_donate_base.model

import adapters.Identifiable2
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class DonateOrderId(
    override val id: String
) : Identifiable2<String>, Parcelable{
    @Parcelize
    data class Value(
        override val id: String
    ) : DonateOrderId(id)
}
