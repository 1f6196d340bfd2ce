/*
 * A payment option that is read from JSON and passed between Android components in parcels.
 */
package com.netease.huajia.pay.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import paymethod.PayMethodKind

@JsonClass(generateAdapter = true)
@Parcelize
data class PayMethod(
    @Json(name = "method")
    val type: String,
    @Json(name = "title")
    val title: String,
    @Json(name = "icon")
    val icon: String?,
    @Json(name = "valid")
    val valid: Boolean?
) : Parcelable {
    /**
     * Not written to the parcel, this is recomputed from type on each construction and is null
     * when no enum id matches.
     */
    @IgnoredOnParcel
    val methodKind = PayMethodKind.values().firstOrNull { it.id == type }
}
