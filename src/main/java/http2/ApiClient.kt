package http2

/**
 * Builds the full URLs of the app's server from its [baseUrl]. A path that already is a full
 * http(s) URL is returned as it is; any other path is taken relative to the base URL.
 */
class ApiClient(private val baseUrl: String) {
    private fun build(path: String): String =
        if (path.startsWith("https://") || path.startsWith("http://")) {
            path
        } else {
            baseUrl.trimEnd('/') + "/" + path.trimStart('/')
        }

    fun buildH5Url(path: String): String = build(path)

    fun buildApiUrl(path: String): String = build(path)

    fun buildImageUrl(path: String): String = build(path)
}
