/*
 * Data model carrying one required string id from JSON, passable between Android components as a
 * Parcelable.
 */
package com.netease.huajia.orders_base.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class BillForOrder(
    @Json(name = "id") val id: String
): Parcelable
