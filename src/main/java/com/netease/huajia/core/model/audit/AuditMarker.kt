/*
 * Describes an audit marker that Moshi decodes from JSON and that can be passed between Android
 * components as a Parcelable.
 */
package com.netease.huajia.core.model.audit

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Each field defaults to null, so a JSON object missing any key still decodes.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class AuditMarker(
    @param:Json(name = "title") val title: String? = null,
    @param:Json(name = "bg_color") val bgColorHex: String? = null,
    @param:Json(name = "title_color") val titleColorHex: String? = null,
    @param:Json(name = "icon") val iconUrl: String? = null,
    @param:Json(name = "tips") val tips: String? = null
) : Parcelable
