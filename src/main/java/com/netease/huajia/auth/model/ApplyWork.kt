/*
 * Pairs a work id with a file URL, mapped to JSON "work_id" and "file_url", and parcelable for
 * Android bundles.
 */
package com.netease.huajia.auth.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class ApplyWork(
    @Json(name = "work_id")
    val workId: String,
    @Json(name = "file_url")
    val fileUrl: String,
) : Parcelable
