/*
 * Carries four nullable strings read from JSON. The first three default to null when their key is
 * absent, and UpgradeConfigJsonAdapter tracks this with a bitmask.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpgradeConfig(
    @Json(name = "latest") val latest: String? = null,
    @Json(name = "upgrade_required_if_le") val upgradeRequired: String? = null,
    @Json(name = "upgrade_tip") val upgradeTip: String? = null,
    @Json(name = "upgrade_adl_url") val adlUrl: String?
)
