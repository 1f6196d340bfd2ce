/*
 * Pairs a condition with a hideOnMatch flag that defaults to true when the JSON omits
 * "hide_on_match", and flattens both into a Parcel.
 */
package com.netease.huajia.unified_filter.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 展示规则
 */
@JsonClass(generateAdapter = true)
data class DisplayRule(
    @Json(name = "condition") val condition: Condition,
    @Json(name = "hide_on_match") val hideOnMatch: Boolean = true,
) : Parcelable {

    /**
     * Writes the condition, then the flag as 1 or 0; createFromParcel must read them back in this
     * same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(condition, flags)
        dest.writeInt(if (hideOnMatch) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DisplayRule> {
        /**
         * Loads the Condition with DisplayRule's class loader; the !! throws if a null was
         * parcelled.
         */
        override fun createFromParcel(parcel: Parcel): DisplayRule {
            return DisplayRule(
                parcel.readParcelable<Condition>(DisplayRule::class.java.classLoader)!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<DisplayRule?> {
            return arrayOfNulls(size)
        }
    }
}
