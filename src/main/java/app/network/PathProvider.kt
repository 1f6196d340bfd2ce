/*
 * Supplies one shared UrlResolver that turns paths into full H5, API and image URLs.
 */
package app.network

import config.ServerUrl
import http2.ApiClient

object PathProvider {
    val instance: UrlResolver by lazy { PathProviderImpl() }

    class PathProviderImpl internal constructor() : UrlResolver {
        /**
         * Read from ServerUrl once, on first use, then fixed for the life of the object.
         */
        override val baseUrl: String by lazy { ServerUrl.getUrl() }

        /**
         * Built lazily from baseUrl, so it also reads the base URL only once.
         */
        private val apiClient: ApiClient by lazy { ApiClient(baseUrl) }

        override fun resolveH5Url(path: String): String = apiClient.buildH5Url(path)

        override fun resolveApiUrl(path: String): String = apiClient.buildApiUrl(path)

        override fun resolveImageUrl(path: String): String = apiClient.buildImageUrl(path)
    }
}
