package com.netease.huajia.pay.model

import Xt.g_2
import Xt.i_2

/**
 * Only outerAccountId is required. Deserializing fails when it is absent or null.
 */
@i_2(generateAdapter = true)
data class EPayParam(
    @g_2(name = "orderId") val orderId: String?,
    @g_2(name = "outerAccountId") val outerAccountId: String
)
