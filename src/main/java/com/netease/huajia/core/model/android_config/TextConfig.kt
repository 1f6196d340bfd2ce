/*
 * Text settings decoded from JSON. Both levels default to null, so a missing global object or a
 * missing toast field leaves that property null.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TextConfig(
    @Json(name = "global")
    val global: Global? = null,
) {
    @JsonClass(generateAdapter = true)
    data class Global(
        @Json(name = "upload_failure_toast")
        val uploadFailureToastRaw: String? = null, // 全局的、上传失败的Toast文案
    )
}
