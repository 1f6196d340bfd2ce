/*
 * Decides whether a URI scheme is the app's own, based on the configured default site.
 */
package app.deeplink2

import sitetype.DefaultSiteProvider
import sitetype.SiteType

object SchemeChecker {
    fun isOwnScheme(scheme: String?) = when (DefaultSiteProvider.defaultSite) {
        SiteType.DRAW_MARKET -> scheme == "drawmarket"
        SiteType.HUAJIA -> scheme == "huajia"
    }
}
