/*
 * Holds the seven string fields returned for a WeChat-style app payment request, mapped from JSON
 * keys like "partnerid" and "prepayid". It can be passed through Android `Parcel`s:
 * `writeToParcel` and `createFromParcel` move the fields in the same fixed order.
 */
package com.netease.huajia.orders_base.model

import android.os.Parcel
import android.os.Parcelable
import app.order.file.SealedParcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WxPayElement(
    @Json(name = "sign")
    val sign: String,
    @Json(name = "partnerid")
    val partnerId: String,
    @Json(name = "package")
    val pkg: String,
    @Json(name = "appid")
    val appId: String,
    @Json(name = "noncestr")
    val nonceStr: String,
    @Json(name = "timestamp")
    val timestamp: String,
    @Json(name = "prepayid")
    val prepayId: String,
) : SealedParcelable() {
  companion object {
    /**
     * Must be a static field named `CREATOR` so that Android's `Parcelable` machinery can find it.
     */
    @JvmField
    val CREATOR = WxPayElementCreator()
  }

  class WxPayElementCreator : Parcelable.Creator<WxPayElement> {
    /**
     * Reads strings in exactly the order `writeToParcel` writes them. Reordering either side mixes
     * up fields, and a null string fails on `!!`.
     */
    override fun createFromParcel(parcel: Parcel): WxPayElement = WxPayElement(
        sign = parcel.readString()!!,
        partnerId = parcel.readString()!!,
        pkg = parcel.readString()!!,
        appId = parcel.readString()!!,
        nonceStr = parcel.readString()!!,
        timestamp = parcel.readString()!!,
        prepayId = parcel.readString()!!
    )

    override fun newArray(size: Int): Array<WxPayElement?> = arrayOfNulls(size)
  }

  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(this.sign)
    dest.writeString(this.partnerId)
    dest.writeString(this.pkg)
    dest.writeString(this.appId)
    dest.writeString(this.nonceStr)
    dest.writeString(this.timestamp)
    dest.writeString(this.prepayId)
  }
}
