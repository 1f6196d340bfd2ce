/*
 * Holds a login session read by Moshi. getYunxinCredentials builds a NimAccount from the optional
 * yunxin block only when accid is non-blank and token is neither null nor blank; in every other
 * case it returns null.
 */
package com.netease.huajia.core.model.user

import app.account.NimAccount
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Session(
    @Json(name = "csrf_token")
    val csrfToken: String,

    @Json(name = "sid")
    val sid: String,

    @Json(name = "user")
    val user: User,

    @Json(name = "yunxin")
    val yunxin: YunxinLoginInfo?
) {
    fun getYunxinCredentials(): NimAccount? {
        return if (yunxin == null) null
        else if (yunxin.accid.isBlank() || yunxin.token.isNullOrBlank()) null
        else NimAccount(yunxin.accid, yunxin.token)
    }
}
