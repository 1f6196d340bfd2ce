/*
 * Turns an incoming Uri into a DeepLink by mapping it to a PageRoute and collecting its
 * parameters. URIs with the app's own scheme map by host and path to a route id. https links on
 * the app's host are matched against known web paths. Any other URI yields null.
 */
package app.deeplink2

import android.net.Uri
import app.deeplink.DeepLink
import app.deeplink.PageRoute
import resources.AppHostResId
import app.util2.AppContext
import java.util.regex.Pattern

object DeepLinkParser {
    /**
     * Resolved once, on first use; because of the && in parseRoute, it is only read for https
     * URIs.
     */
    private val appHost by lazy { AppContext.appContext.getString(AppHostResId.APP_HOST) }

    fun parseRoute(uri: Uri): DeepLink? {
        val parameters = mutableMapOf<String, List<String>>()
        val route = if (SchemeChecker.isOwnScheme(uri.scheme)) {
            val key = if (uri.path == null || uri.path == "/") {
                uri.host.toString()
            } else {
                uri.host + uri.path
            }
            val found = PageRoute.values().find { it.id == key }
            uri.queryParameterNames.forEach { key ->
                parameters[key] = uri.getQueryParameters(key)
            }
            found
        } else if (uri.scheme == "https" && uri.host == appHost) {
            var matchedRoute: PageRoute? = null
            (listOf(
                Triple("/item", PageRoute.PRODUCT_DETAIL, "id"),
                Triple("/main/showcase/details", PageRoute.PRODUCT_DETAIL, "id"),
                Triple("/main/goods/details", PageRoute.PRODUCT_DETAIL, "id"),
                Triple("/projects", PageRoute.PROJECT_DETAIL, "project_id"),
                Triple("/wv/projects/details", PageRoute.COMMISSION_DETAIL, "commission_id"),
                Triple("/main/projects/details", PageRoute.COMMISSION_DETAIL, "commission_id"),
                Triple("/community/moments", PageRoute.FEED_DETAIL, "post_id"),
                Triple("/main/community/moments", PageRoute.FEED_DETAIL, "post_id"),
                Triple("/profile", PageRoute.USER_DETAIL, "uid"),
                Triple("/main/profile", PageRoute.USER_DETAIL, "uid"),
                Triple("/main/works", PageRoute.ARTWORK_DETAIL, "id")
            ).any {
                // Prefixes are tried in list order, and any stops at the first match. The greedy
                // group takes everything after the prefix, so /profile/42/x gives uid 42/x, and
                // query parameters are not copied in this branch.
                val pattern = Pattern.compile("^${it.first}/(.+)")
                val matcher = pattern.matcher(uri.path ?: "")
                if (matcher.find()) {
                    matchedRoute = it.second
                    matcher.group(1)?.let { groupValue ->
                        parameters[it.third] = listOf(groupValue)
                    }
                    return@any true
                }
                false
            })
            // Fallback paths must match exactly, and for them all query parameters are copied
            // instead of a path segment.
            if (matchedRoute == null) {
                (listOf(
                    "/wv/physical-shop-goods/detail" to PageRoute.PHYSICAL_SHOP_GOODS,
                    "/wv/physical-shop-goods/list/user" to PageRoute.USER_PHYSICAL_SHOP_DETAIL,
                    "/wv/physical-goods/detail" to PageRoute.PHYSICAL_GOODS
                ).find { (path, _) -> uri.path == path }?.run {
                    matchedRoute = second
                    uri.queryParameterNames.forEach { key ->
                        parameters[key] = uri.getQueryParameters(key)
                    }
                })
            }
            matchedRoute
        } else null
        return if (route == null) null else DeepLink(route, parameters, uri.toString())
    }
}
