/*
 * Holds the upgrade settings parsed from the "android" key and derives the effective settings,
 * which an Android-config rule can override.
 */
package com.netease.huajia.core.model.config

import app.repository2.ConfigRepository
import com.netease.huajia.core.model.android_config.VersionUpgradeConfig
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class VersionConfig(@Json(name = "android") public val upgradeInfoRaw: UpgradeConfig) {
    // A matching rule from the Android config takes precedence over the raw server value.
    @Json(ignore = true)
    public val upgradeInfo: UpgradeConfig
        get() {
            // Runs on every read, so the result follows the current
            // ConfigRepository.androidConfig, and any null link in this chain yields the raw
            // value.
            val matchedRule = ConfigRepository.androidConfig?.version?.findEnabledRule()
            return if (matchedRule != null) {
                val base = matchedRule.upgradeConfig
                // Even when the rule's settings win, the server's upgradeTip can still be kept.
                if (matchedRule.shouldKeepChangelog()) {
                    base.copy(upgradeTip = upgradeInfoRaw.upgradeTip)
                } else base
            } else upgradeInfoRaw
        }
}
