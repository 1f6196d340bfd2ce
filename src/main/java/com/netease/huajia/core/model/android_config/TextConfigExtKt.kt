/*
 * Returns the configured upload-failure toast text, or a fixed default message when the config or
 * its raw field is null, so the result is never null.
 */
package com.netease.huajia.core.model.android_config

val TextConfig.Global?.uploadFailureToastOrNull: String
    get() {
        this?.run {
            val local = uploadFailureToastRaw
            if (local != null) return local
        }
        return "上传失败，请切换网络后重试。如果多次失败，请联系客服"
    }
