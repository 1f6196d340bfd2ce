/*
 * Holds a 24-hour time as an hour and minute that Moshi maps from the JSON keys "hour" and "min".
 * It orders values by time, prints them as zero-padded text and goes through a Parcel as two ints.
 */
package com.netease.huajia.core.model.time

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Model time of 24-hour system.
 */
@JsonClass(generateAdapter = true)
data class HourMinute(
    @Json(name = "hour") val hour: Int,
    @Json(name = "min") val minute: Int
) : Comparable<HourMinute>, Parcelable {

    /**
     * Compares hour first, then minute, so 9:45 against 10:05 gives -1 because 9 < 10, whatever
     * the minutes are.
     */
    override fun compareTo(other: HourMinute): Int {
        return if (hour == other.hour && this.minute == other.minute) {
            0
        } else if (hour > other.hour || (hour == other.hour && this.minute > other.minute)) {
            1
        } else {
            -1
        }
    }

    override fun toString(): String {
        // Pads each part to two digits, so hour 7 and minute 5 print as "07:05"; the values are
        // not range-checked.
        return String.format("%02d:%02d", hour, minute)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(hour)
        dest.writeInt(minute)
    }

    class HourMinuteCreator : Parcelable.Creator<HourMinute> {
        /**
         * Kotlin evaluates arguments left to right, so the first int read becomes the hour,
         * matching the write order in writeToParcel.
         */
        override fun createFromParcel(source: Parcel) = HourMinute(source.readInt(), source.readInt())

        override fun newArray(size: Int): Array<HourMinute?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        // Parcelable
        @JvmField
        val CREATOR = HourMinuteCreator()
    }

}
