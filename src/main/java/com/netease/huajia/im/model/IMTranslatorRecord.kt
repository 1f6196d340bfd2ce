/*
 * Holds callScene, a TranslateMode carried under the JSON key call_method.
 */
package com.netease.huajia.im.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import i18n.language.TranslateMode

@JsonClass(generateAdapter = true)
data class IMTranslatorRecord(
    @Json(name = "call_method")
    val callScene: TranslateMode,
)
