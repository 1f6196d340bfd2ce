/*
 * Opens order screens by passing an activity class name and launch arguments to Navigator. The
 * detail screen receives an order id and type bundled as parcelable arguments, and the list screen
 * receives NoArgs.
 */
package com.netease.huajia.route

import android.content.Context
import android.os.Parcelable
import identity.Identifiable
import kotlinx.parcelize.Parcelize
import navigation.LaunchArgs
import navigation.NoArgs
import navigation.Navigator

object SyroTorRouter {

    fun openDetail(context: Context, orderId: String, orderType: SyroTorType) {
        Navigator.navigate(
            context,
            "com.netease.huajia.physical_orders.ui.PhysicalDetailActivity",
            OrderDetailLaunchArgs(orderId = orderId, orderType = orderType)
        )
    }

    fun openList(context: Context) {
        Navigator.navigate(
            context,
            "com.netease.huajia.physical_orders.ui.SyroTorListActivity",
            NoArgs
        )
    }

    @Parcelize
    data class OrderDetailLaunchArgs(
        val orderId: String,
        val orderType: SyroTorType
    ) : LaunchArgs

    /**
     * Order type carried across screens by a parcelable id: NORMAL is 1, NeedPayTogether is 2, and
     * Value wraps an arbitrary integer id. The base id is declared nullable, though each subclass
     * here passes a non-null value.
     */
    sealed class SyroTorType(override val id: Int?) : Identifiable<Int?>, Parcelable {
        @Parcelize
        data object NORMAL : SyroTorType(1)

        @Parcelize
        data object NeedPayTogether : SyroTorType(2)

        @Parcelize
        data class Value(override val id: Int) : SyroTorType(id)
    }
}
