/*
 * Badge categories keyed by a string id: any arbitrary value, or the single fixed MyBadge tab.
 */
package com.netease.huajia.achievement_badge.model

import adapters.Identifiable2

sealed class AchievementBadgeCategory(private val categoryId: String) : Identifiable2<String> {
    data class Value(override val id: String) : AchievementBadgeCategory(id)

    object MyBadge : AchievementBadgeCategory("my_badge_tab")

    /**
     * Returns the string each subclass passes to the constructor.
     */
    override val id: String get() = categoryId
}
