package com.netease.huajia.im.db

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi maps the "translations" object to languageTranslations; a missing or null field fails
 * parsing rather than giving an empty map.
 */
@JsonClass(generateAdapter = true)
data class `IMExtensions$Ext$Translation`(
    @Json(name = "translations")
    val languageTranslations: Map<String, String>
) {
    // Reports the simple name of the nested type IMExtensions.Ext.Translation.
    override fun toString(): String = "Translation(languageTranslations=$languageTranslations)"
}
