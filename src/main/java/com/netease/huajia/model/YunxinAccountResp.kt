/*
 * Moshi response that pairs a YunxinAccountUser with its Yunxin credentials, where both keys are
 * required.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YunxinAccountResp(
    @Json(name = "user")
    val user: YunxinAccountUser,
    @Json(name = "yunxin")
    val yunxinAccount: YunxinAccountInfo,
)
