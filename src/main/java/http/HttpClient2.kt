/*
 * Sends an HTTPS POST and returns the whole reply as an HttpResponse. Fixed headers are set first
 * and then the caller's headers. The body is streamed in chunks through a 16 KiB buffer. Response
 * bytes, status and headers are read next, and the connection is disconnected in finally whether
 * the call succeeds or throws. A failure reading the caller's stream surfaces as InputReadError.
 */
package http

import com.netease.gpdd.fcount.network.InputReadError
import java.io.IOException
import java.io.InputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection

object HttpClient2 {

    @Throws(
        InputReadError::class,
        IOException::class,
        SecurityException::class
    )
    fun post(
        url: String,
        headers: Map<String, String>,
        body: InputStream,
        connectionTimeoutMillis: Int,
        readTimeoutMillis: Int
    ): HttpResponse {
        // Non-https URLs fail with IllegalArgumentException before any connection opens, which the
        // HttpsURLConnection cast below relies on.
        require(url.startsWith("https://")) { "protocol not supported: $url" }

        val connUrl = URL(url)
        val connection = connUrl.openConnection() as HttpsURLConnection

        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = connectionTimeoutMillis
            connection.readTimeout = readTimeoutMillis

            connection.setRequestProperty("Accept-Charset", "UTF-8")
            connection.setRequestProperty("User-Agent", "FCount SDK - Android")
            connection.setRequestProperty("Connection", "Keep-Alive")
            connection.setRequestProperty("Cache-Control", "no-cache")
            connection.setRequestProperty("Transfer-Encoding", "chunked")

            // Applied after the defaults, so a caller header with the same name replaces the
            // default value.
            headers.forEach {
                connection.setRequestProperty(it.key, it.value)
            }

            connection.setChunkedStreamingMode(16 * 1024)
            connection.doInput = true
            connection.doOutput = true
            connection.useCaches = false

            // NullPointerException and ArrayIndexOutOfBoundsException from opening the platform
            // output stream are rethrown as IOException, so callers only see declared exception
            // types.
            try {
                connection.outputStream
            } catch (error: NullPointerException) {
                throw IOException("System DNS lookup failure")
            } catch (error: ArrayIndexOutOfBoundsException) {
                throw IOException("System okio bug", error)
            }.use { out ->
                val buffer = ByteArray(16 * 1024)
                read@ while (true) {
                    val read = try {
                        body.read(buffer)
                    } catch (error: IOException) {
                        throw InputReadError("Unable to read the input stream", error)
                    }
                    when {
                        read <= -1 -> break@read
                        // A zero-byte read writes nothing and loops again; only a negative count
                        // ends the body.
                        read == 0 -> continue
                    }
                    out.write(buffer, 0, read)
                }
            }

            // For error status codes inputStream throws, so the status fields below are read only
            // after a successful body read.
            val data = connection.inputStream.readBytes()
            val statusCode = connection.responseCode
            val statusMessage = connection.responseMessage
            val responseHeaders = connection.headerFields

            return HttpResponse(
                statusCode = statusCode,
                statusMessage = statusMessage,
                headers = responseHeaders,
                data = data
            )
        } finally {
            connection.disconnect()
        }
    }

}
