/*
 * Carries a folder name read from the JSON name key, passable between Android components as a
 * Parcelable.
 */
package com.netease.huajia.products.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class CollectedFolderConfig(
    @Json(name = "name") val name: String
) : Parcelable
