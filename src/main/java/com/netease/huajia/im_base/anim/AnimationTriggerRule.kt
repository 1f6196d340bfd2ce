/*
 * Models one rule as Moshi reads it: the keywords to look for, and the animations that may play,
 * each with a type and a resource URL.
 */
package com.netease.huajia.im_base.anim

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.build.Identifiable2

@JsonClass(generateAdapter = true)
data class AnimationTriggerRule(
    @Json(name = "keywords") val keywords: List<String>,
    @Json(name = "animations") val animations: List<AnimationConfig>
) {
    @JsonClass(generateAdapter = true)
    class AnimationConfig(
        @Json(name = "type") val type: AnimationType?,
        @Json(name = "resource_url") val resourceUrl: String
    )

    /**
     * Each type carries a string id, "1" or "2", through Identifiable2.
     */
    enum class AnimationType (override val id: String): Identifiable2<String> {
        FALLING("1"),
        LOTTIE("2"),
    }
}
