/*
 * A single on/off setting; the Boolean constructor maps true to TRUE and false to FALSE.
 */
package com.netease.huajia.settings_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.build.Identifiable2

@JsonClass(generateAdapter = true)
data class SettingParam(
    @Json(name = "value") val type: SwitchValue
) {
    enum class SwitchValue(override val id: Int) : Identifiable2<Int> {
        FALSE(0),
        TRUE(1);
    }

    constructor(value: Boolean) : this(
        type = when (value) {
            true -> SwitchValue.TRUE
            else -> SwitchValue.FALSE
        }
    )

    /**
     * Set once at construction from type; it sits outside the primary constructor, so equals
     * ignores it.
     */
    val enabled: Boolean = type == SwitchValue.TRUE
}
