/*
 * Describes each launcher icon the user can pick as a JSON-mapped record that pairs a
 * LauncherIconSwitcher alias entry with a display label and an integer resource id. The companion
 * holds seven fixed instances that are exposed through read-only getters.
 */
package com.netease.huajia.settings_base.model

import app.theme4.LauncherIconSwitcher
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import res.FilterState

/**
 * Moshi generates the adapter; the JSON keys alias, icon_name and res_id fill aliasEntry, iconName
 * and iconResId.
 */
@JsonClass(generateAdapter = true)
data class LauncherIcon(
    @Json(name = "alias") val aliasEntry: LauncherIconSwitcher.LauncherIcon,
    @Json(name = "icon_name") val iconName: String,
    @Json(name = "res_id") val iconResId: Int,
) {

    companion object {
        /**
         * These getters have no backing field, so declaring them above the private instances is
         * harmless: they only read the instances when called, after the companion has initialized
         * them.
         */
        val obsidianGold: LauncherIcon
            get() = OBSIDIAN_GOLD

        val original: LauncherIcon
            get() = ORIGINAL

        val polychrome: LauncherIcon
            get() = POLYCHROME

        val spring2024: LauncherIcon
            get() = SPRING_2024

        val snakeYear2025: LauncherIcon
            get() = SNAKE_YEAR_2025

        val spring2026: LauncherIcon
            get() = SPRING_2026

        val fortuneRed: LauncherIcon
            get() = FORTUNE_RED

        /**
         * Private instances are built once, in declaration order, when the companion object is
         * first initialized, and each getter returns that same instance.
         */
        private val OBSIDIAN_GOLD = LauncherIcon(
            LauncherIconSwitcher.LauncherIcon.OBSIDIAN_GOLD,
            "会员专属-黑金", FilterState.launcherObsidianGold
        )
        private val POLYCHROME = LauncherIcon(
            LauncherIconSwitcher.LauncherIcon.POLYCHROME,
            "会员专属-炫彩", FilterState.launcherPolychrome
        )
        private val SNAKE_YEAR_2025 = LauncherIcon(
            LauncherIconSwitcher.LauncherIcon.SF_2025, "2025\u202F蛇年大吉", FilterState.launcherSnakeYear2025
        )
        private val SPRING_2024 = LauncherIcon(
            LauncherIconSwitcher.LauncherIcon.SF_2024, "迎新春", FilterState.launcherSpring2024
        )
        private val ORIGINAL = LauncherIcon(
            LauncherIconSwitcher.LauncherIcon.ORIGINAL, "默认", FilterState.launcherOriginal
        )
        private val FORTUNE_RED = LauncherIcon(
            LauncherIconSwitcher.LauncherIcon.SF_2026_RED, "福焰呈祥", FilterState.launcherFortuneRed
        )
        private val SPRING_2026 = LauncherIcon(
            LauncherIconSwitcher.LauncherIcon.SF_2026, "骐骥迎春", FilterState.launcherSpring2026
        )
    }
}
