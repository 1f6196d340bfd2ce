package com.netease.huajia.pay.model

import Xt.g_2
import Xt.i_2

/**
 * Every field is nullable, so a partial or empty object still parses.
 */
@i_2(generateAdapter = true)
data class EPayBindCardInfo(
    @g_2(name = "app_params") val appParams: String?,
    @g_2(name = "biz_params") val bizParams: String?,
    @g_2(name = "sign") val sign: String?
)
