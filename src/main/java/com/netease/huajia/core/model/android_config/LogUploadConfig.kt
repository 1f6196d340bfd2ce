/*
 * Holds URL rules and two life span lists read from version-suffixed JSON keys, and adds companion
 * extensions that supply default lists when the config or a list is absent.
 */
package com.netease.huajia.core.model.android_config

import app.ext2.toIgnoreCaseRegexOrNull
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LogUploadConfig(
    @Json(name = "rules_3.11") val rulesForBodyUpload: List<Rule>?,
    @Json(name = "life_3.11") val masterSwitchRaw: List<LifeSpanConfig>? = null,
    @Json(name = "header_3.11") val headerLifeRaw: List<LifeSpanConfig>? = null
) {

    /**
     * Recomputed on each access: null if the rules list was null, otherwise only the rules whose
     * life span is active.
     */
    val enabledRules: List<Rule>? get() = rulesForBodyUpload?.filter { it.isLifeSpanActive }

    @JsonClass(generateAdapter = true)
    data class Rule(
        @Json(name = "l") val apiUrlRaw: String,
        @Json(name = "s") val lifeSpanConfig: LifeSpanConfig?
    ) {
        /**
         * Computed on first access and then cached for this rule instance.
         */
        val parsedUrl: Regex? by lazy { parseApiUrl(this) }
        val isLifeSpanActive: Boolean get() = lifeSpanConfig.isActive

        private fun parseApiUrl(rule: Rule): Regex? {
            return rule.apiUrlRaw.toIgnoreCaseRegexOrNull()
        }
    }

    companion object {
        fun LogUploadConfig?.masterSwitchOrDefault(): List<LifeSpanConfig> {
            return this?.masterSwitchRaw ?: listOf(LifeSpanConfig())
        }

        fun LogUploadConfig?.headerLifeSpanOrDefault(): List<LifeSpanConfig> {
            // Without a config, the header list falls back to one entry with a 0.0001 sample
            // ratio, while the master switch default uses LifeSpanConfig's own defaults.
            return this?.headerLifeRaw ?: listOf(
                LifeSpanConfig(
                    sampleRatio = 0.0001f,
                )
            )
        }
    }
}
