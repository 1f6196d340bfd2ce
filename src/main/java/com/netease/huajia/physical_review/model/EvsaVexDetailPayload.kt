package com.netease.huajia.physical_review.model

import android.os.Parcelable
import com.netease.huajia.physical_base.model.DorvoVio
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Parcelable so the payload can travel in a Bundle, and DorvoVio must therefore be Parcelable
 * too.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class EvsaVexDetailPayload(
    @Json(name = "evaluation_list")
    val reviews: List<DorvoVio>,
) : Parcelable
