/*
 * Parcelable sealed wrapper for a goods id string, built through its Value case.
 */
package com.netease.huajia.physical_orders.model

import adapters.Identifiable2
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class SyroTorGoodsId(override val id: String) : Identifiable2<String>, Parcelable {
    @Parcelize
    data class Value(override val id: String) : SyroTorGoodsId(id)
}
