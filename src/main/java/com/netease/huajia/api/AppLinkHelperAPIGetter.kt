/*
 * Hands DeepLinkNavigator to ApiRouter as its AppLinkNavigator; @Keep preserves this object.
 */
package com.netease.huajia.api

import androidx.annotation.Keep
import app.nav.AppLinkNavigator
import app.route.api.ApiRouter

@Keep
object AppLinkHelperAPIGetter : ApiRouter.GetImpl<AppLinkNavigator> {
    override fun getImpl(): AppLinkNavigator = DeepLinkNavigator
}
