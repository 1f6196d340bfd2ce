/*
 * Exposes a kept, reflection-reachable entry point that forwards every argument unchanged to
 * AppLinkRouter.dispatchUri, so code outside this package can route a URI from an activity.
 */
package com.netease.huajia.api

import androidx.annotation.Keep
import applink.AppLinkRouter
import com.netease.huajia.core.model.share.ShareInfo
import app.ui.base.BaseActivity

@Keep
class AppLinkHelperForKeep {
    @Keep
    @Suppress("unused")
    fun dispatchUri(activity: BaseActivity, uri: String, flag: Boolean = true, text: String? = null, flag2: Boolean = false, flag3: Boolean = false, shareInfo: ShareInfo? = null) {
        AppLinkRouter.dispatchUri(activity, uri, flag, text, flag2, flag3, shareInfo)
    }
}
