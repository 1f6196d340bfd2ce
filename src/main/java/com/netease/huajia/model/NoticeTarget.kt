/*
 * Holds a notice target: a preview type plus an optional preview and url. Moshi maps these from
 * "preview_type", "preview" and "url". The Parcelable side is written by hand, so writeToParcel
 * and NoticeTargetCreator must agree on the field order: one int, then two strings.
 */
package com.netease.huajia.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(
  generateAdapter = true
)
data class NoticeTarget(
  @Json(name = "preview_type")
  val type: Int,
  @Json(name = "preview")
  val preview: String?,
  @Json(name = "url")
  val url: String?
) : Parcelable {
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(type)
    dest.writeString(preview)
    dest.writeString(url)
  }
  override fun describeContents(): Int {
    return 0
  }

  class NoticeTargetCreator:Parcelable.Creator<NoticeTarget> {
    /**
     * Reads in the same order writeToParcel wrote: type, preview, url.
     */
    override fun createFromParcel(source: Parcel): NoticeTarget {
      return NoticeTarget(
        source.readInt(),
        source.readString(),
        source.readString()
      )
    }
    override fun newArray(size: Int): Array<NoticeTarget?> {
      return arrayOfNulls(size)
    }
  }

  companion object{
    @JvmField
    val CREATOR =  NoticeTargetCreator()
  }
}
