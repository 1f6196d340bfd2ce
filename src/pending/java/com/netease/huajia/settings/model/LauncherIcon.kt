/*
 * Immutable descriptions of the selectable launcher icons, each pairing a launcher alias with a
 * display name and an icon resource id, and serialized through a Moshi-generated adapter under the
 * keys alias, icon_name and res_id. The companion holds three fixed instances that are exposed
 * through read-only getters.
 */
package com.netease.huajia.settings.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import launcher.LauncherAliases
import resources.IconResIds

@JsonClass(generateAdapter = true)
data class LauncherIcon(
    @Json(name = "alias")
    val aliasEntry: LauncherAliases.AliasEntry,
    @Json(name = "icon_name")
    val iconName: String,
    @Json(name = "res_id")
    val iconResId: Int,
) {

    companion object {
        val original
            get() = ICON_ORIGINAL

        val get2024
            get() = ICON_2024

        val get2025
            get() = ICON_2025

        /**
         * The getters above return these same instances on every access, so comparing them by
         * reference or by equality gives the same result.
         */
        private val ICON_ORIGINAL = LauncherIcon(
            LauncherAliases.AliasEntry.ORIGINAL,
            "默认",
            IconResIds.launcherIconOriginal,
        )

        private val ICON_2024 = LauncherIcon(
            LauncherAliases.AliasEntry.SF_2024,
            "迎新春",
            IconResIds.launcherIcon2024,
        )

        private val ICON_2025 = LauncherIcon(
            LauncherAliases.AliasEntry.SF_2025,
            "2025\u202F蛇年大吉",
            IconResIds.launcherIcon2025,
        )
    }
}
