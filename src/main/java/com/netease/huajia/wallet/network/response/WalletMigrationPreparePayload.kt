/*
 * Models the wallet migration response: a required real-name flag and an optional scheme,
 * migration status and guide, each bound to its snake_case JSON key by @Json.
 */
package com.netease.huajia.wallet.network.response

import app.build.Identifiable2
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WalletMigrationPreparePayload(
    @Json(name = "epay_realname")
    val epayRealName: Boolean,
    @Json(name = "scheme")
    val sdkScheme: String?,
    @Json(name = "migration_status")
    val migrationStatus: MigrationStatus?,
    @Json(name = "guide")
    val guide: GuideInfo?,
) {
    /**
     * Each status carries an integer id through Identifiable2. The values shown are 2 and 3.
     */
    enum class MigrationStatus(override val id: Int) : Identifiable2<Int> {
        USER_CONFIRMED(2),
        BALANCE_MIGRATED(3),
    }

    @JsonClass(generateAdapter = true)
    data class GuideInfo(
        @Json(name = "error_msg")
        val guideText: String,
        @Json(name = "guide_url")
        val guideUri: String,
    )
}
