package app.nav

import android.app.Activity
import android.net.Uri
import app.deeplink2.SchemeChecker
import com.netease.huajia.core.model.share.ShareInfo

/**
 * Opens [uri] where it belongs: a link in the app's own scheme goes to the app's router
 * ([AppLinkNavigator.openAppLink]), any other link to the web page ([AppLinkNavigator.openWebPage])
 * with [title], [syncWebTitle], [needShare] and [shareInfo].
 */
fun AppLinkNavigator.dispatchUri(
    activity: Activity,
    uri: String,
    toastIfUnsupported: Boolean = true,
    title: String? = null,
    syncWebTitle: Boolean = false,
    needShare: Boolean = false,
    shareInfo: ShareInfo? = null,
) {
    if (SchemeChecker.isOwnScheme(Uri.parse(uri).scheme)) {
        openAppLink(activity, Uri.parse(uri), toastIfUnsupported)
    } else {
        openWebPage(activity, uri, toastIfUnsupported, title, syncWebTitle, needShare, shareInfo)
    }
}
