/*
 * Maps a path to its full URL for API, H5 or image use.
 */
package app.network

interface UrlResolver {
    val baseUrl: String
    fun resolveApiUrl(path: String): String
    fun resolveH5Url(path: String): String
    fun resolveImageUrl(path: String): String
}
