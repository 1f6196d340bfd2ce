/*
 * Packages an order preview response with its referring category, optional model type, hot-support
 * text and coupons so they can travel as activity arguments through a Parcel. writeToParcel stores
 * the five values in a fixed order and createFromParcel reads them back in that same order, so any
 * change on one side must be mirrored on the other. Equality, hashing and toString cover all five
 * fields.
 */
package order.preview.args

import android.os.Parcel
import android.os.Parcelable
import app.category.Category
import app.nav.ActivityArgs
import com.netease.huajia.coupon.model.CouponsPayload
import com.netease.huajia.product_orders.OrderPreviewResponse

class OrderPreviewArgs(
    val orderPreviewResponse: OrderPreviewResponse,
    val referer: Category,
    val modelType: Int?,
    val hotSupport: String?,
    val coupons: CouponsPayload?
) : ActivityArgs {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderPreviewArgs) return false

        if (orderPreviewResponse != other.orderPreviewResponse) return false
        if (referer != other.referer) return false
        if (modelType != other.modelType) return false
        if (hotSupport != other.hotSupport) return false
        if (coupons != other.coupons) return false

        return true
    }

    override fun hashCode(): Int {
        var result = orderPreviewResponse.hashCode()
        // Each nullable field adds 0 when null, so a null modelType and a modelType of 0
        // contribute the same amount.
        result = 31 * result + referer.hashCode()
        result = 31 * result + (modelType?.hashCode() ?: 0)
        result = 31 * result + (hotSupport?.hashCode() ?: 0)
        result = 31 * result + (coupons?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OrderPreviewArgs(orderPreviewResponse=$orderPreviewResponse, referer=$referer, modelType=$modelType, hotSupport=$hotSupport, coupons=$coupons)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(orderPreviewResponse, flags)
        // The Category passed in must also be a Parcelable at runtime, or this cast throws.
        dest.writeParcelable(referer as Parcelable, flags)
        // A 0 marks a missing modelType; a 1 is followed by the value.
        if (modelType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(modelType)
        }
        dest.writeString(hotSupport)
        dest.writeParcelable(coupons, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderPreviewArgs> = OrderPreviewArgsCreator()
    }

    class OrderPreviewArgsCreator :
        Parcelable.Creator<OrderPreviewArgs> {
        override fun createFromParcel(parcel: Parcel): OrderPreviewArgs {
            // The response must have been written non-null, since the read is forced with !!.
            return OrderPreviewArgs(
                orderPreviewResponse = parcel.readParcelable<OrderPreviewResponse>(
                    OrderPreviewArgs::class.java.classLoader
                )!!,
                referer = parcel.readParcelable<Parcelable>(OrderPreviewArgs::class.java.classLoader) as Category,
                modelType = if (parcel.readInt() == 0) {
                    // The flag int is read first: 0 means null, otherwise the next int is the
                    // value, so modelType 3 is stored as 1 then 3.
                    null
                } else {
                    parcel.readInt()
                },
                hotSupport = parcel.readString(),
                coupons = parcel.readParcelable(OrderPreviewArgs::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<out OrderPreviewArgs?> {
            return arrayOfNulls(size)
        }
    }
}
