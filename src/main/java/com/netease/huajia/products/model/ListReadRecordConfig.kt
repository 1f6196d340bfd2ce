/*
 * Holds a three-value setting for read-record reporting, parsed from the JSON keys
 * report_consumed_ids, record_id_max_len and consumed_id_max_len. It is also passed between
 * Android components as a Parcelable. writeToParcel and Creator.createFromParcel must use the same
 * order: the flag, then the two limits.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class ListReadRecordConfig(
    @Json(name = "report_consumed_ids")
    val enabled: Boolean,
    @Json(name = "record_id_max_len")
    val maxReadRecordCount: Int,
    @Json(name = "consumed_id_max_len")
    val maxFollowListReportCount: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcel has no Boolean slot here, so the flag goes in as an int, with true as 1 and false
        // as 0.
        dest.writeInt(if (enabled) 1 else 0)
        dest.writeInt(maxReadRecordCount)
        dest.writeInt(maxFollowListReportCount)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ListReadRecordConfig> = Creator()
    }

    class Creator : Parcelable.Creator<ListReadRecordConfig> {
        override fun createFromParcel(parcel: Parcel): ListReadRecordConfig {
            // Any nonzero int reads back as true, matching the 1 or 0 written above.
            val enabled = parcel.readInt() != 0
            val maxReadRecordCount = parcel.readInt()
            val maxFollowListReportCount = parcel.readInt()
            return ListReadRecordConfig(enabled, maxReadRecordCount, maxFollowListReportCount)
        }

        override fun newArray(size: Int): Array<ListReadRecordConfig?> {
            return arrayOfNulls(size)
        }
    }
}
