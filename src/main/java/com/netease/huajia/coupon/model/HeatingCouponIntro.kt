/*
 * Holds a title and description that Moshi maps from the JSON keys "name" and "desc" and that
 * Android can pass through a Parcel. writeToParcel and IntroParcelCreator must stay in step: title
 * is written first, then description, and both are read back in that same order.
 */
package com.netease.huajia.coupon.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class HeatingCouponIntro(
    @Json(name = "name") val title: String,
    @Json(name = "desc") val description: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(description)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HeatingCouponIntro> = IntroParcelCreator()
    }

    class IntroParcelCreator : Parcelable.Creator<HeatingCouponIntro> {
        override fun createFromParcel(parcel: Parcel): HeatingCouponIntro =
            HeatingCouponIntro(parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int): Array<HeatingCouponIntro?> = arrayOfNulls(size)

    }
}
