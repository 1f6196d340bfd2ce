package com.netease.huajia.pay.model

import Xt.g_2
import Xt.i_2

/**
 * Both fields are nullable, so a response missing either key still parses, and the value is null.
 */
@i_2(generateAdapter = true)
data class AccountRealNameInfoPayload(
    @g_2(name = "realname") val realName: String?,
    @g_2(name = "idcard_no") val idCard: String?
)
