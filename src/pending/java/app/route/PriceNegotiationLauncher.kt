/*
 * Starts a price negotiation activity, named by string, with an order's pricing and chat details.
 * launch packs its parameters into PriceNegotiationArgs by name, because its parameter order
 * differs from the constructor's, and passes them to ActivityNavigator.navigate.
 * PriceNegotiationArgs writes and reads its five fields in one fixed order.
 */
package app.route

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.nav.ActivityArgs
import app.nav.ActivityNavigator

object PriceNegotiationLauncher {

    data class PriceNegotiationArgs(
        val isPainter: Boolean,
        val orderId: String,
        val productPrice: Long,
        val chatWithNimAccountId: String,
        val couponName: String?,
    ) : ActivityArgs {
        /**
         * The order is flag int, order id, price long, account id, then coupon. couponName may be
         * null and is written directly by writeString, so only the two required strings are
         * asserted non-null when read back.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (isPainter) 1 else 0)
            parcel.writeString(orderId)
            // The price stays a Long throughout; nothing here converts it or checks its range.
            parcel.writeLong(productPrice)
            parcel.writeString(chatWithNimAccountId)
            parcel.writeString(couponName)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PriceNegotiationArgs> {
                override fun createFromParcel(parcel: Parcel): PriceNegotiationArgs {
                    return PriceNegotiationArgs(
                        isPainter = parcel.readInt() != 0,
                        orderId = parcel.readString()!!,
                        productPrice = parcel.readLong(),
                        chatWithNimAccountId = parcel.readString()!!,
                        couponName = parcel.readString(),
                    )
                }

                override fun newArray(size: Int): Array<PriceNegotiationArgs?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Named arguments below keep each value on the correct field even though this parameter list
     * is ordered differently from the data class.
     */
    fun launch(
        context: Context,
        orderId: String,
        productPrice: Long,
        isPainter: Boolean,
        chatWithNimAccountId: String,
        couponName: String?,
    ) {
        ActivityNavigator.navigate(
            context = context,
            fullClassName = "com.netease.huajia.negotiation.ProductPriceNegotiationActivity",
            args = PriceNegotiationArgs(
                isPainter = isPainter,
                orderId = orderId,
                productPrice = productPrice,
                chatWithNimAccountId = chatWithNimAccountId,
                couponName = couponName,
            )
        )
    }
}
