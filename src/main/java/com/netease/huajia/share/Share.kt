/*
 * Registers ShareManager with ApiRouter as the implementation returned for the share service.
 */
package com.netease.huajia.share

import androidx.annotation.Keep
import app.route.api.ApiRouter

@Keep
object Share : ApiRouter.GetImpl<ShareBridge.ShareService> {
    override fun getImpl(): ShareBridge.ShareService = ShareManager
}
