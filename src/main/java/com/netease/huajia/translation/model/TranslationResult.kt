/*
 * Holds one translation response, with per-language texts keyed by language id and a success flag,
 * and picks the text to show for a language; BatchPayload wraps a list of these.
 */
package com.netease.huajia.translation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import i18n.language.LanguageOption

@JsonClass(generateAdapter = true)
data class TranslationResult(
    @Json(name = "target_id")
    val targetId: String?,
    @Json(name = "translations")
    val translations: Map<String, String>?,
    @Json(name = "ok")
    val success: Boolean
) {
    @Json(ignore = true)
    val sourceLanguage: String? by lazy { translations?.get("source_lang") }

    fun translate(lang: LanguageOption, originalText: String): String? {
        if (!success) return null
        return when {
            // An empty or missing entry falls through to the source-language check, so text
            // already written in lang is returned unchanged.
            translations?.get(lang.id).isNullOrEmpty().not() -> translations?.get(lang.id)
            sourceLanguage == lang.id -> originalText
            else -> null
        }
    }

    @JsonClass(generateAdapter = true)
    data class BatchPayload(
        @Json(name = "result")
        val results: List<TranslationResult>
    )
}
