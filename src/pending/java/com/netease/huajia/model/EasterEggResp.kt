/*
 * Wraps a nullable EasterEgg read from the "colored_egg" key and re-exposes EasterEgg.DEFAULT_FLAG
 * as a static field.
 */
package com.netease.huajia.model

import com.netease.huajia.easter_egg.model.EasterEgg
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EasterEggResp(
    @Json(name = "colored_egg") val easterEgg: EasterEgg?
) {
    companion object {
        @JvmField
        val DEFAULT_FLAG: Int = EasterEgg.DEFAULT_FLAG
    }
}
