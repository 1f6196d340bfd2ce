/*
 * Display data for a user tag: an icon, long and short text, light and dark colors for text and
 * background, a border color, and two links, all as nullable strings. Moshi fills it from JSON
 * through the snake_case names. Parcelable code moves it between components by writing and reading
 * the ten strings in one shared fixed order. resolvedLink chooses which link to use.
 */
package com.netease.huajia.tag.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TagForUser(
    @Json(name = "icon") val icon: String?,
    @Json(name = "title") val text: String?,
    @Json(name = "title_color") val hexColorForText: String?,
    @Json(name = "dark_title_color") val hexColorForTextDark: String?,
    @Json(name = "bg_color") val hexColorForBackground: String?,
    @Json(name = "dark_bg_color") val hexColorForBackgroundDark: String?,
    @Json(name = "border_color") val hexColorForBorder: String?,
    @Json(name = "link") val link: String?,
    @Json(name = "common_link") val commonLink: String?,
    @Json(name = "short_title") val shortText: String?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because all ten values are strings, swapping two writes here, or two reads in
     * createFromParcel, raises no error and silently swaps the fields, so both lists must keep the
     * same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(icon)
            writeString(text)
            writeString(hexColorForText)
            writeString(hexColorForTextDark)
            writeString(hexColorForBackground)
            writeString(hexColorForBackgroundDark)
            writeString(hexColorForBorder)
            writeString(link)
            writeString(commonLink)
            writeString(shortText)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TagForUser> = TagForUserCreator()

        class TagForUserCreator : Parcelable.Creator<TagForUser> {
            // Kotlin evaluates named arguments in the order they are written, not in the parameter
            // order. This written order is therefore the parcel read order and must match
            // writeToParcel.
            override fun createFromParcel(source: Parcel) = TagForUser(
                icon = source.readString(),
                text = source.readString(),
                hexColorForText = source.readString(),
                hexColorForTextDark = source.readString(),
                hexColorForBackground = source.readString(),
                hexColorForBackgroundDark = source.readString(),
                hexColorForBorder = source.readString(),
                link = source.readString(),
                commonLink = source.readString(),
                shortText = source.readString()
            )

            override fun newArray(size: Int): Array<TagForUser?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Prefers the common link and falls back to the plain link.
    val resolvedLink: String? = if (!TextUtils.isEmpty(commonLink)) commonLink else link
}
