/*
 * Carries a bill id and an optional pay method between Android components as a Parcelable;
 * writeToParcel and the creator must keep the same field order, id first.
 */
package app.billpay

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.core.model.pay.PayMethod

data class BillForPay(
    val id: String,
    val payMethod: PayMethod?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BillForPay> = BillForPayCreator()
    }
    class BillForPayCreator : Parcelable.Creator<BillForPay> {
        override fun createFromParcel(parcel: Parcel): BillForPay {
            // Fields are read in the order they were written; a null id string throws here through
            // the !! assertion.
            return BillForPay(parcel.readString()!!, parcel.readParcelable(BillForPay::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<BillForPay?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeParcelable(payMethod, flags)
    }
}
