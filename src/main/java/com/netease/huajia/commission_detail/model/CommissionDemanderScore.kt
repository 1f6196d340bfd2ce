/*
 * Holds one score entry, a title and a score string, both of which may be null.
 */
package com.netease.huajia.commission_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommissionDemanderScore(

    @param:Json(name = "title")
    val title: String?,

    @param:Json(name = "score")
    val value: String?,

)
