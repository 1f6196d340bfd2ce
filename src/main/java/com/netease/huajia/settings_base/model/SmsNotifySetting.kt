/*
 * SMS notification switch; type is nullable, so a missing or null value key parses to a setting
 * whose type is null.
 */
package com.netease.huajia.settings_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.build.Identifiable2

@JsonClass(generateAdapter = true)
data class SmsNotifySetting(
    @Json(name = "value") val type: SmsSwitchState?
) {
    enum class SmsSwitchState(override val id: String) : Identifiable2<String> {
        CLOSE("0"),
        OPEN("1"),
    }
}
