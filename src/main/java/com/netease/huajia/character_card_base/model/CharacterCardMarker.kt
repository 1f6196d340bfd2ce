/*
 * Holds the display fields of a card marker, read from JSON and passed between Android components
 * as a Parcel. Every field is optional and defaults to null.
 */
package com.netease.huajia.character_card_base.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CharacterCardMarker(
    @Json(name = "title") val title: String? = null,
    @Json(name = "bg_color") val bgColorHex: String? = null,
    @Json(name = "title_color") val titleColorHex: String? = null,
    @Json(name = "icon") val iconUrl: String? = null,
    @Json(name = "tips") val tips: String? = null
) : Parcelable {
  override fun describeContents() = 0
  /**
   * Writes the five strings in a fixed order, and createFromParcel reads them back one by one.
   * Changing the order in only one place would swap fields silently.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
    writeString(title)
    writeString(bgColorHex)
    writeString(titleColorHex)
    writeString(iconUrl)
    writeString(tips)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CharacterCardMarker?> = object : Parcelable.Creator<CharacterCardMarker?> {
      override fun createFromParcel(parcel: Parcel) = CharacterCardMarker(
          title = parcel.readString(),
          bgColorHex = parcel.readString(),
          titleColorHex = parcel.readString(),
          iconUrl = parcel.readString(),
          tips = parcel.readString()
      )

      override fun newArray(size: Int) = arrayOfNulls<CharacterCardMarker>(size)
    }
  }
}
