/*
 * Holds a comment author's id, avatar, name and an optional flag read from the JSON key
 * "following", and writes itself to and restores itself from an Android Parcel in a fixed field
 * order.
 */
package com.netease.huajia.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommentUser(
  @Json(name = "uid")
  val uid: String,
  @Json(name = "avatar")
  val avatar: String,
  @Json(name = "name")
  val name: String,
  @Json(name = "following")
  val isMyFan: Boolean?
) : Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(uid)
    out.writeString(avatar)
    out.writeString(name)
    // A leading 0 marks null; otherwise a 1 precedes the value, so true is written as 1 then 1.
    if (isMyFan == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeInt(if (isMyFan) 1 else 0)
    }
  }

  class CommentUserCreator : Parcelable.Creator<CommentUser> {
    /**
     * Reads must follow writeToParcel's order exactly; each readString()!! throws if the string
     * came back null.
     */
    override fun createFromParcel(parcel: Parcel): CommentUser = CommentUser(
      uid = parcel.readString()!!,
      avatar = parcel.readString()!!,
      name = parcel.readString()!!,
      isMyFan = if (parcel.readInt() == 0) null else parcel.readInt() != 0
    )

    override fun newArray(size: Int): Array<CommentUser?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CommentUser> = CommentUserCreator()
  }

}
