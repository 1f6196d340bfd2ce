/*
 * Holds the settings for a min/max range input, which is read from JSON through Moshi and passed
 * between Android components as a Parcelable. writeToParcel and createFromParcel must mirror each
 * other field by field. The mode and the two nullable ints are each preceded by a 0/1 presence
 * flag, while the strings are written directly. decimalPlaces and maxLength replace missing raw
 * values with defaults.
 */
package com.netease.huajia.unified_filter.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.build.Identifiable2

/**
 * Every property is nullable, so the JSON may omit any key.
 */
@JsonClass(generateAdapter = true)
data class RangeInputConfig(
    @Json(name = "mode") val mode: InputMode?,
    @Json(name = "min_hint") val minHint: String?,
    @Json(name = "max_hint") val maxHint: String?,
    @Json(name = "max_length") val maxLengthRaw: Int?,
    @Json(name = "decimal_places") val decimalPlacesRaw: Int?,
    // 副 tab 的文案格式，分别对应仅最小值、仅最大值与两者皆有的情况
    @Json(name = "side_tab_min_only_format") val sideTabMinOnlyFormat: String?,
    @Json(name = "side_tab_max_only_format") val sideTabMaxOnlyFormat: String?,
    @Json(name = "side_tab_both_format") val sideTabBothFormat: String?
) : Parcelable {

    enum class InputMode(override val id: String) : Identifiable2<String> {
        MIN_ONLY("min_only"),
        MAX_ONLY("max_only"),
        BOTH("both")
    }

    /**
     * A missing decimal_places means 0.
     */
    val decimalPlaces: Int get() = decimalPlacesRaw ?: 0

    /**
     * A missing max_length becomes Int.MAX_VALUE, so there is no practical limit.
     */
    val maxLength: Int get() = maxLengthRaw ?: Int.MAX_VALUE

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A flag of 0 alone marks null; a flag of 1 is followed by the value.
        if (mode == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The mode is stored by its constant name, not by its JSON id, and it is read back
            // with valueOf.
            dest.writeString(mode.name)
        }
        dest.writeString(minHint)
        dest.writeString(maxHint)
        if (maxLengthRaw == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(maxLengthRaw)
        }
        if (decimalPlacesRaw == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(decimalPlacesRaw)
        }
        dest.writeString(sideTabMinOnlyFormat)
        dest.writeString(sideTabMaxOnlyFormat)
        dest.writeString(sideTabBothFormat)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RangeInputConfig> =
            object : Parcelable.Creator<RangeInputConfig> {
                override fun createFromParcel(parcel: Parcel): RangeInputConfig {
                    // The arguments are read in exactly the order writeToParcel wrote them. A flag
                    // read as 0 yields null without consuming a value. For example, a null
                    // maxLengthRaw writes only 0, so the next int read is the decimal places flag.
                    return RangeInputConfig(
                        if (parcel.readInt() == 0) null else InputMode.valueOf(parcel.readString()!!),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<RangeInputConfig?> = arrayOfNulls(size)
            }
    }
}
