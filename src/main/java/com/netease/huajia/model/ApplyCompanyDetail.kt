/*
 * Holds a company application's status, name and optional rejection reason, decoded from JSON by
 * Moshi and passed between Android components as a Parcelable. writeToParcel and the creator
 * handle the three fields in the same order: status, name, reason.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class ApplyCompanyDetail(
    @Json(name = "status")
    val status: Int,

    @Json(name = "name")
    val name: String,

    @Json(name = "reject_reason")
    val reason: String?,
) : Parcelable {
    class ApplyCompanyDetailCreator : Parcelable.Creator<ApplyCompanyDetail> {
        override fun createFromParcel(parcel: Parcel): ApplyCompanyDetail {
            return ApplyCompanyDetail(
                status = parcel.readInt(),
                name = parcel.readString()!!,
                reason = parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<ApplyCompanyDetail?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order must match createFromParcel, so a new field has to go at the same position in
     * both methods.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeString(name)
        parcel.writeString(reason)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ApplyCompanyDetail> = ApplyCompanyDetailCreator()
    }


}
