/*
 * Exposes deep-link parsing by handing the Uri straight to DeepLinkParser.parseRoute.
 */
package app.deeplink2

import android.net.Uri
import app.deeplink.DeepLink

object DeepLinkEntry {

    fun parseDeepLink(uri: Uri): DeepLink? = DeepLinkParser.parseRoute(uri)
}
