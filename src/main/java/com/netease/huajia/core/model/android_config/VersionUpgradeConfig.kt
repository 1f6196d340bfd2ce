/*
 * Holds the upgrade rules from the Android config, picks the rule that currently applies, and
 * decides for a rule whether its changelog is kept.
 */
package com.netease.huajia.core.model.android_config

import kotlinx.coroutines.isActive
import com.netease.huajia.core.model.config.UpgradeConfig
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VersionUpgradeConfig(
    @Json(name = "rules")
    val rules: List<Rule>? = null,
) {
    /**
     * Rules are checked in list order, so the first active one wins; null rules or no active rule
     * gives null.
     */
    fun findEnabledRule(): Rule? = rules?.firstOrNull { it.hasActiveLifeSpan() }

    @JsonClass(generateAdapter = true)
    data class Rule(
        @Json(name = "config")
        val upgradeConfig: UpgradeConfig,
        @Json(name = "life")
        val lifeSpan: List<LifeSpanConfig>?,
        @Json(name = "keep_changelog")
        val keepChangelogRaw: Boolean?,
    ) {
        /**
         * An explicit keep_changelog wins; otherwise the changelog is kept only when the upgrade
         * tip is null or blank.
         */
        fun shouldKeepChangelog(): Boolean = keepChangelogRaw ?: upgradeConfig.upgradeTip.isNullOrBlank()

        // No life span configured means always active; an empty list means never active.
        fun hasActiveLifeSpan(): Boolean {
            if (lifeSpan == null) return true
            return lifeSpan.any { it.isActive() }
        }
    }
}
