/*
 * Pairs a WithdrawPermission from "perm" with a required, non-null string from "perm_close_msg".
 */
package com.netease.huajia.wallet.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class WithdrawPermissionPayload(

    @Json(name = "perm")
    val permission: WithdrawPermission,

    @Json(name = "perm_close_msg")
    val permissionCloseMsg: String,
)
