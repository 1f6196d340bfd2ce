/*
 * Holds the creator certification config, which wraps optional confirmation-tip text in a nested
 * object.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreatorAuthConfig(
    @Json(name = "certificationCreatorConfirmTips")
    val certificationCreatorConfirmTips: CertificationCreatorConfirmTips?
) {
    /**
     * Both properties are nullable but have no default, so every caller must pass a value,
     * possibly null.
     */
    @JsonClass(generateAdapter = true)
    data class CertificationCreatorConfirmTips(
        @Json(name = "content")
        val content: String?
    )
}
