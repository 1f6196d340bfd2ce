/*
 * Holds a list of reject reasons and two optional limits, and passes them between screens as
 * activity arguments or result. It is read from JSON by its Moshi adapter and travels between
 * screens as a Parcelable. writeToParcel and CREATOR.createFromParcel must keep the same field
 * order: the reason count, each reason, then the two flagged ints.
 */
package com.netease.huajia.project_invite_base.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.nav.ActivityArgs
import app.nav.ActivityResult

@JsonClass(generateAdapter = true)
data class RejectReasonPayloads(
    @Json(name = "artist_reject_invite") val artistRejectReasons: List<RejectedReason>,
    @Json(name = "reject_invite_reason_limit") val maxReasonTextLength: Int?,
    @Json(name = "reject_invite_limit") val maxRejectReasonCount: Int?
) : ActivityArgs, ActivityResult, Parcelable {

    /**
     * Writes each RejectedReason in its own layout. With two reasons, a null text limit and a
     * count limit of 5, the parcel holds 2, reason, reason, 0, 1, 5.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(artistRejectReasons.size)
        artistRejectReasons.forEach {
            it.writeToParcel(dest, flags)
        }
        // Nullable ints are written as a presence flag followed by the value
        if (maxReasonTextLength == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(maxReasonTextLength)
        }
        if (maxRejectReasonCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(maxRejectReasonCount)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<RejectReasonPayloads> {

            override fun createFromParcel(source: Parcel): RejectReasonPayloads {
                // The count comes first, so it tells how many RejectedReason records to read
                // before the limit flags.
                val size = source.readInt()
                val artistRejectReasons = ArrayList<RejectedReason>(size)
                repeat(size) {
                    artistRejectReasons.add(RejectedReason.CREATOR.createFromParcel(source))
                }
                // Kotlin evaluates arguments left to right, so each flag is read just before its
                // value. A flag of 0 reads no value, which keeps the following reads aligned.
                return RejectReasonPayloads(
                    artistRejectReasons,
                    if (source.readInt() == 0) null else source.readInt(),
                    if (source.readInt() == 0) null else source.readInt()
                )
            }

            override fun newArray(size: Int): Array<RejectReasonPayloads?> {
                return arrayOfNulls(size)
            }
        }
    }
}
