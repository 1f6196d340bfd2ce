/*
 * Describes one selectable preference, parsed from JSON keys value, title, an optional style and
 * an optional default flag. It is also passed between Android components as a Parcelable. The
 * parcel layout is id, name, style, then a presence int, followed by the flag only when it is
 * non-null. createFromParcel reads the fields back in exactly that order.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.core.model.tag.PreferencesStyle

@JsonClass(generateAdapter = true)
data class PreferencesForSelect(
    @Json(name = "value")
    val id: Int,
    @Json(name = "title")
    val name: String,
    @Json(name = "style")
    val style: PreferencesStyle? = null,
    @Json(name = "default")
    val defaultSelected: Boolean?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeParcelable(style, flags)
        // The nullable Boolean is stored as a presence marker plus a value: null becomes 0, true
        // becomes 1 then 1, and false becomes 1 then 0.
        if (defaultSelected == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (defaultSelected) 1 else 0)
        }
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PreferencesForSelect> = Creator()
    }

    class Creator : Parcelable.Creator<PreferencesForSelect> {
        override fun createFromParcel(parcel: Parcel): PreferencesForSelect {
            val id = parcel.readInt()
            // The assertion holds for parcels from writeToParcel, because name is non-null there.
            val name = parcel.readString()!!
            // This class's loader is passed so the nested PreferencesStyle parcelable can be
            // created.
            val style = parcel.readParcelable<PreferencesStyle>(PreferencesForSelect::class.java.classLoader)
            val hasDefault = parcel.readInt()
            val defaultSelected = if (hasDefault == 0) null else parcel.readInt() != 0
            return PreferencesForSelect(
                id = id,
                name = name,
                style = style,
                defaultSelected = defaultSelected
            )
        }

        override fun newArray(size: Int): Array<PreferencesForSelect?> {
            return arrayOfNulls(size)
        }
    }
}
