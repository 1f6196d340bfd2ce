/*
 * Wraps the optional login popup found under the "login_pop" key of a response.
 */
package com.netease.huajia.core.model.login

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginPopupsResp(
    @Json(name = "login_pop")
    val loginPopupsModel: LoginPopupsModel?,
)
