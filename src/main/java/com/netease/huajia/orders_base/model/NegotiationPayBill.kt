/*
 * Carries a negotiated payment bill decoded from JSON and lets it pass between Android components
 * as a Parcel. writeToParcel and the private Parcel constructor must list the fields in the same
 * order and with the same types, because a Parcel is read back purely by position. Each nullable
 * field is preceded by an int flag: 0 means null, and 1 means a value follows.
 */
package com.netease.huajia.orders_base.model

import android.os.Parcel
import android.os.Parcelable
import app.order.file.PayType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class NegotiationPayBill(
    @Json(name = "id") val id: String,
    @Json(name = "money") val payPriceCents: Long,
    @Json(name = "service_fee") val buyerServiceFeeCents: Long,
    @Json(name = "pay_rate") val buyerServiceFeePercent: String,
    @Json(name = "result_price") val resultPriceCents: Long,
    @Json(name = "expired_time") val expiredTimeSeconds: Long,
    @Json(name = "expire_timedelta") val payDurationSeconds: Long,
    @Json(name = "artist_service_fee") val sellerServiceFeeCents: Long,
    @Json(name = "artist_pay_rate") val sellerServiceFeePercent: String,
    @Json(name = "service_fee_option") val serviceFeeType: PayType?,
    @Json(name = "original_service_fee") val originalServiceFeeCents: Long?,
) : Parcelable {
    /**
     * Converts the seconds field; for example, 900 seconds gives 900000 milliseconds.
     */
    val payDurationMillis : Long
        get() = payDurationSeconds * 1000

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(id)
            writeLong(payPriceCents)
            writeLong(buyerServiceFeeCents)
            writeString(buyerServiceFeePercent)
            writeLong(resultPriceCents)
            writeLong(expiredTimeSeconds)
            writeLong(payDurationSeconds)
            writeLong(sellerServiceFeeCents)
            writeString(sellerServiceFeePercent)
            if (serviceFeeType == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The enum is stored by its name and restored with valueOf, which throws if the
                // name no longer matches a constant.
                writeString(serviceFeeType.name)
            }
            if (originalServiceFeeCents == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(originalServiceFeeCents)
            }
        }
    }

    /**
     * Android finds the creator through a static field named CREATOR, which the companion's name
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<NegotiationPayBill> {
        override fun createFromParcel(parcel: Parcel): NegotiationPayBill {
            return NegotiationPayBill(parcel)
        }

        override fun newArray(size: Int): Array<NegotiationPayBill?> {
            return arrayOfNulls(size)
        }

    }

    /**
     * The !! reads rely on the three strings having been written non-null, which holds because
     * those properties are non-null types.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else PayType.valueOf(parcel.readString()!!),
        if (parcel.readInt() == 0) null else parcel.readLong(),
    )
}
