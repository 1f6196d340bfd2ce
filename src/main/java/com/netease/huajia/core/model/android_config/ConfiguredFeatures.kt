/*
 * Holds feature switches read from JSON config. Every field is nullable and defaults to null, so a
 * key missing from the JSON leaves that field null.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfiguredFeatures(
    @Json(name = "nim_logging")
    val nimLogReportingRaw: Boolean? = null,

    @Json(name = "logcat_report_3_11")
    val logcatReportingRaw: List<LifeSpanConfig>? = null,

    @Json(name = "load_server_msg")
    val loadServerMsgRaw: Boolean? = null,

    @Json(name = "should_remove_session")
    val shouldRemoveSession: Boolean? = null,

    @Json(name = "use_folded_and_recorded_selector_in_user_community_page")
    val useFoldedAndRecordedSelectorInUserCommunityPageRow: Boolean? = null,

    @Json(name = "upgrade_disabled_channels")
    val upgradeDisabledChannelsRaw: List<String>? = null,

    @Json(name = "uid_flow_tracker_D5QlwSAduyNxoTzC")
    val userFieldUidTrackerRaw: Boolean? = null
)
