/*
 * Opens in-app links and web pages for an activity. openWebPage sends URLs whose scheme
 * SchemeChecker accepts through openScheme into openAppLink, and sends the rest to WebNavigator.
 * openAppLink parses the Uri into a DeepLink, builds its intent and starts it, or opens login
 * instead when the link needs login and the user is logged out.
 */
package com.netease.huajia.api

import android.app.Activity
import android.net.Uri
import app.common.showToast
import app.deeplink.DeepLink
import app.deeplink2.SchemeChecker
import app.nav.ActivityNavigator
import app.nav.AppLinkNavigator
import app.nav.LoginNavigator
import app.repository2.LoginManager
import com.netease.huajia.R.string as StringRes
import app.route.WebNavigator
import app.ui.base.BaseActivity
import com.netease.huajia.core.model.share.ShareInfo

object DeepLinkNavigator : AppLinkNavigator {

    fun openScheme(activity: Activity, scheme: String, toastIfUnsupported: Boolean = true) {
        val uri = Uri.parse(scheme)
        openAppLink(activity, uri, toastIfUnsupported)
    }

    override fun openAppLink(activity: Activity, uri: Uri, toastIfUnsupported: Boolean) {
        val deepLink = DeepLink.FACTORY.parse(uri)
        if (deepLink != null) {
            val intent = deepLink.toIntent(activity)
            if (intent != null) {
                // In this case the link's own intent is not started, and login opens in its place.
                if (deepLink.type.isLoginRequired && LoginManager.isLoggedOut) {
                    LoginNavigator.startLoginActivity(activity)
                } else {
                    ActivityNavigator.startActivity(activity, intent)
                }
                // Returning here skips the failure toast on both the login path and the
                // direct-start path.
                return
            }
        }
        // Reached when parsing yields null or toIntent returns null.
        if (toastIfUnsupported)
            activity.showToast(activity.getString(StringRes.deep_link_parse_failed))
    }

    override fun openWebPage(
        activity: Activity,
        uri: String,
        toastIfUnsupported: Boolean,
        title: String?,
        syncWebTitle: Boolean,
        needShare: Boolean,
        shareInfo: ShareInfo?
    ) {
        if (isAppScheme(uri)) {
            openScheme(activity, uri, toastIfUnsupported)
        } else {
            WebNavigator.open(
                context = activity,
                url = uri,
                title = title,
                needShare = needShare,
                shareInfo = shareInfo,
                syncTitle = syncWebTitle
            )
            // Only BaseActivity offers overrideOpenAnimation, so other activities skip this step.
            if (activity is BaseActivity) {
                activity.overrideOpenAnimation()
            }
        }
    }

    fun isAppScheme(url: String): Boolean {
        val scheme = Uri.parse(url).scheme
        return SchemeChecker.isOwnScheme(scheme)
    }
}
