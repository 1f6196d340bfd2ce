/*
 * Wraps the Account that arrives under the JSON key "account".
 */
package com.netease.huajia.core.model.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccountDetailPayload(
    @Json(name = "account") val account: Account,
)
