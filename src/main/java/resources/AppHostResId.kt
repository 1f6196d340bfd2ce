package resources

import com.netease.huajia.R

/**
 * String resources that name the servers the app talks to; a build points them at its own hosts.
 */
object AppHostResId {
    /** Host (and port) of the app's API server, without scheme. */
    val serverHost: Int = R.string.server_host

    /** Host of the app's web pages, whose https links the deep-link parser (app/deeplink2/DeepLinkParser) opens in the app. */
    val APP_HOST: Int = R.string.app_host

    /** Crash collection DSN; blank turns crash collection off. */
    val dsn: Int = R.string.dsn
}
