/*
 * Holds optional icon and color strings for a tag's look, with a separate dark-mode color for each
 * of title, background and border. The @Json names give the snake_case JSON keys. writeToParcel
 * and CREATOR move the same seven strings through a Parcel in one fixed order.
 */
package com.netease.huajia.core.model.tag

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PreferencesStyle(
    @Json(name = "icon")
    val icon: String?,
    @Json(name = "title_color")
    val titleHexColor: String?,
    @Json(name = "title_color_dark")
    val titleHexColorDark: String?,
    @Json(name = "bg_color")
    val bgHexColor: String?,
    @Json(name = "bg_color_dark")
    val bgHexColorDark: String?,
    @Json(name = "border_color")
    val borderHexColor: String?,
    @Json(name = "border_color_dark")
    val borderHexColorDark: String?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any of the seven may be null; writeString records that, and readString in createFromParcel
     * hands it back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(icon)
        dest.writeString(titleHexColor)
        dest.writeString(titleHexColorDark)
        dest.writeString(bgHexColor)
        dest.writeString(bgHexColorDark)
        dest.writeString(borderHexColor)
        dest.writeString(borderHexColorDark)
    }

    companion object CREATOR : Parcelable.Creator<PreferencesStyle> {
        /**
         * Reads in exactly the order writeToParcel wrote them; reordering or adding a field on
         * only one side would shift every later value.
         */
        override fun createFromParcel(parcel: Parcel): PreferencesStyle {
            return PreferencesStyle(
                icon = parcel.readString(),
                titleHexColor = parcel.readString(),
                titleHexColorDark = parcel.readString(),
                bgHexColor = parcel.readString(),
                bgHexColorDark = parcel.readString(),
                borderHexColor = parcel.readString(),
                borderHexColorDark = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PreferencesStyle?> {
            return arrayOfNulls(size)
        }
    }
}
