/*
 * Holds a tag's name and optional description, read from JSON and passed through Parcels with the
 * name written first and read first.
 */
package com.netease.huajia.character_card_base.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CharacterTag constructor(
    @Json(name = "name") val name: String,
    @Json(name = "description") val description: String?
) : Parcelable {
  override fun describeContents() = 0
  override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
    writeString(name)
    writeString(description)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CharacterTag> = object : Parcelable.Creator<CharacterTag> {
      override fun createFromParcel(parcel: Parcel) = CharacterTag(
          name = parcel.readString()!!,
          description = parcel.readString()
      )

      override fun newArray(size: Int) = arrayOfNulls<CharacterTag>(size)
    }
  }
}
