/*
 * Starts the donate-creation and donate-detail activities by class name, each with its own
 * Parcelable argument class. openCreateOrder first maps where the request came from to a tracking
 * refer page and logs a click event, then navigates, so the event is recorded before the screen
 * opens. Both argument classes write their fields in exactly the order their creators read them
 * back.
 */
package app.route

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.tracking.EventTracker
import app.tracking.ReferPage
import com.netease.huajia.core.model.order.OrderTypeSealed
import com.netease.huajia.order_donate_base.model.DonateOrderId
import app.nav.ActivityArgs
import app.nav.ActivityNavigator

object CreateElbeTroNavigator {

    fun openCreateOrder(
        context: Context,
        orderId: String,
        orderType: OrderTypeSealed,
        createOrderFrom: CreateOrderFrom
    ) {
        // The when covers every CreateOrderFrom entry, so adding an entry will not compile until
        // it is mapped here; for example IM maps to ReferPage.IM and ORDER maps to
        // ReferPage.ORDER_DETAIL.
        val referPage = when (createOrderFrom) {
            CreateOrderFrom.IM -> ReferPage.IM
            CreateOrderFrom.ORDER -> ReferPage.ORDER_DETAIL
        }
        EventTracker.logRetroactiveClick(context = context, orderType = orderType, launchScene = referPage)
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.order_donate.ui.CreateDonateActivity",
            CreateElbeTroArgs(orderId, orderType, createOrderFrom)
        )
    }

    fun openDonateDetail(context: Context, donateOrderId: DonateOrderId) {
        ActivityNavigator.navigate(context, "com.netease.huajia.order_donate.ui.DonateDetailActivity", ElbeTroDetailArgs(donateOrderId))
    }

    enum class CreateOrderFrom {
        IM,
        ORDER
    }

    data class CreateElbeTroArgs(
        val orderId: String,
        val orderType: OrderTypeSealed,
        val createOrderFrom: CreateOrderFrom
    ) : ActivityArgs,
        Parcelable {
        companion object {
            @JvmField
            val CREATOR = CreateElbeTroArgsCreator()
        }

        class CreateElbeTroArgsCreator : Parcelable.Creator<CreateElbeTroArgs> {
            /**
             * Reads orderId, then orderType, then createOrderFrom by name, matching
             * writeToParcel's order; valueOf throws if the stored name no longer matches an entry.
             */
            override fun createFromParcel(parcel: Parcel): CreateElbeTroArgs =
                CreateElbeTroArgs(parcel.readString()!!, parcel.readParcelable(CreateElbeTroArgs::class.java.classLoader)!!, CreateOrderFrom.valueOf(parcel.readString()!!))

            override fun newArray(size: Int): Array<out CreateElbeTroArgs?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        /**
         * The enum is stored by name, not ordinal, so reordering entries keeps parcels readable,
         * but renaming an entry makes valueOf fail on read.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(orderId)
            dest.writeParcelable(orderType, flags)
            dest.writeString(createOrderFrom.name)
        }
    }

    data class ElbeTroDetailArgs(
        val donateOrderId: DonateOrderId
    ) : ActivityArgs,
        Parcelable {
        companion object {
            @JvmField
            val CREATOR = ElbeTroDetailArgsCreator()
        }

        class ElbeTroDetailArgsCreator : Parcelable.Creator<ElbeTroDetailArgs> {
            /**
             * The class loader of this class is passed so readParcelable can locate the
             * DonateOrderId class; the !! throws if the parcel holds null.
             */
            override fun createFromParcel(parcel: Parcel): ElbeTroDetailArgs =
                ElbeTroDetailArgs(parcel.readParcelable(ElbeTroDetailArgs::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<out ElbeTroDetailArgs?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(donateOrderId, flags)
        }
    }
}
