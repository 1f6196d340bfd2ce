/*
 * Hands the router the single BubbleSkinApiImpl object whenever a BubbleSkinApi implementation is
 * requested.
 */
package com.netease.huajia.im_ui.skin

import androidx.annotation.Keep
import app.route.api.ApiRouter
import skin.BubbleSkinApi

@Keep
object BubbleSkinApiGetter : ApiRouter.GetImpl<BubbleSkinApi> {

    override fun getImpl(): BubbleSkinApi = BubbleSkinApiImpl
}
