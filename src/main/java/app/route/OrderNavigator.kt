/*
 * Opens two order screens through ActivityNavigator, naming each target activity by a fully
 * qualified class name string. The list screen takes UnitArg. The detail screen takes an
 * OrderDetailArgs, which carries one order id inside the Intent as a Parcelable. Because the
 * targets are named only by string, renaming those activities is not caught at compile time.
 */
package app.route

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.UnitArg

object OrderNavigator {
    fun openOrderList(context: Context) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.physical_orders.ui.SyroTorListActivity",
            args = UnitArg,
        )
    }
    fun openOrderDetail(
        context: Context,
        orderId: String,
    ) {
        ActivityNavigator.navigate(
            context = context,
            className = "com.netease.huajia.physical_orders.ui.PhysicalDetailActivity",
            args = OrderDetailArgs(orderId = orderId)
        )
    }

    /**
     * Single param wrapper.
     */
    class OrderDetailArgs(
        val orderId: String
    ) : ActivityArgs, Parcelable {
        override fun describeContents(): Int = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OrderDetailArgs) return false
            if (orderId != other.orderId) return false
            return true
        }

        override fun hashCode(): Int = orderId.hashCode()

        override fun toString(): String =
            "OrderDetailLaunchArgs(orderId=$orderId)"

        /**
         * Only the id is written. createFromParcel reads it back with a non-null assertion, so the
         * string written here must not be null, which the non-null orderId type ensures.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(orderId)
        }

        companion object CREATOR: Parcelable.Creator<OrderDetailArgs> {
            override fun createFromParcel(parcel: Parcel): OrderDetailArgs {
                return OrderDetailArgs(orderId = parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<OrderDetailArgs?> {
                return arrayOfNulls(size)
            }
        }
    }
}
