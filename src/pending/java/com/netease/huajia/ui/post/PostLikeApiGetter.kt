/*
 * Registers, through ApiRouter.GetImpl, an object whose getImpl returns FeedLikeApi; @Keep keeps
 * code shrinking from removing it.
 */
package com.netease.huajia.ui.post

import androidx.annotation.Keep
import app.route.api.ApiRouter
import api.ProjectInviteInfo

@Keep
object PostLikeApiGetter : ApiRouter.GetImpl<ProjectInviteInfo> {
    override fun getImpl(): ProjectInviteInfo {
        return FeedLikeApi
    }
}
