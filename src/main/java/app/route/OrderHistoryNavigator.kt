/*
 * Opens the order-history activity for one NIM account id, which is passed as a one-field
 * Parcelable OrderHistoryArgs.
 */
package app.route

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.nav.ActivityArgs
import app.nav.ActivityNavigator

object OrderHistoryNavigator {
    data class OrderHistoryArgs(
        val nimAccountId: String
    ) : ActivityArgs,
        Parcelable {

        companion object {
            @JvmField
            val CREATOR = OrderHistoryArgsCreator()
        }

        override fun describeContents(): Int = 0

        /**
         * This is the only field; the creator reads it back with readString, and its !! throws on
         * a parcel that holds null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(nimAccountId)
        }

        class OrderHistoryArgsCreator : Parcelable.Creator<OrderHistoryArgs> {
            override fun createFromParcel(parcel: Parcel): OrderHistoryArgs =
                OrderHistoryArgs(parcel.readString()!!)

            override fun newArray(size: Int): Array<out OrderHistoryArgs?> = arrayOfNulls(size)
        }
    }

    /**
     * Navigates immediately with no login check, unlike ReportNavigator's entry points.
     */
    fun openOrderHistory(context: Context, nimAccountId: String) {
        ActivityNavigator.navigate(context, "com.netease.huajia.order_history.ui.OrderHistoryActivity", OrderHistoryArgs(nimAccountId))
    }
}
