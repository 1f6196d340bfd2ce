/*
 * Settings decoded from JSON by Moshi and made Parcelable via Parcelize. The @Json keys, not the
 * property names, govern parsing, and because no property is nullable, missing keys fail decoding.
 */
package com.netease.huajia.home_products.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class ListReadRecordConfig(
    @Json(name = "report_consumed_ids")
    val enabled: Boolean,
    @Json(name = "record_id_max_len")
    val maxReadRecordCount: Int,
    @Json(name = "consumed_id_max_len")
    val maxFollowListReportCount: Int,
) : Parcelable
