package app.http

/** HTTP request methods the app's requests use; [methodName] is the name sent on the wire. */
enum class HttpMethod2(val methodName: String) {
    GET("GET"),
    POST("POST"),
}

/** The same methods under the name the request helpers use. */
typealias HttpMethod = HttpMethod2
