/*
 * Groups three lists of CancelledReason entries, keyed in JSON as buyer_cancel, buyer_close and
 * artist_reject. Each list is parcelled as a count followed by its entries, written with
 * CancelledReason.writeToParcel directly, and read back in the same list order.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class CancelledReasonPayloads(
    @Json(name = "buyer_cancel")
    val buyerCancel: List<CancelledReason>,
    @Json(name = "buyer_close")
    val buyerClose: List<CancelledReason>,
    @Json(name = "artist_reject")
    val artistReject: List<CancelledReason>,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Entries are written inline without a class name, so reading must call
     * CancelledReason.CREATOR directly rather than readParcelable; e.g. two reasons write 2, then
     * two title and type pairs.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(buyerCancel.size)
        buyerCancel.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(buyerClose.size)
        buyerClose.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(artistReject.size)
        artistReject.forEach { it.writeToParcel(dest, flags) }
    }

    companion object CREATOR : Parcelable.Creator<CancelledReasonPayloads> {
        override fun createFromParcel(parcel: Parcel): CancelledReasonPayloads =
            CancelledReasonPayloads(
                run {
                    val size = parcel.readInt()
                    List(size) { CancelledReason.CREATOR.createFromParcel(parcel) }
                },
                run {
                    val size = parcel.readInt()
                    List(size) { CancelledReason.CREATOR.createFromParcel(parcel) }
                },
                run {
                    val size = parcel.readInt()
                    List(size) { CancelledReason.CREATOR.createFromParcel(parcel) }
                },
            )

        override fun newArray(size: Int): Array<CancelledReasonPayloads?> = arrayOfNulls(size)
    }
}
