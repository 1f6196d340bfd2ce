/*
 * Sends HTTPS requests with HttpsURLConnection, streaming an optional body in 16 KB chunks and
 * reporting cumulative bytes to an UploadProgressListener. post fixes the method to POST and
 * delegates to request. request configures the connection, copies the body, then reads the whole
 * response into an HttpResponse. The connection is disconnected on every exit path, and null is
 * returned when the copy loop stopped early on the listener's answer.
 */
package com.netease.filepicker

import app.imageops.HttpResponse
import app.imageops.UploadProgressListener
import java.io.IOException
import java.io.InputStream
import java.io.StreamCorruptedException
import java.net.URL
import javax.net.ssl.HttpsURLConnection

internal object Requests {

    /**
     * Error statuses make inputStream throw, so the error stream is returned instead and a failed
     * reply's body can still be read; the original exception is rethrown when there is no error
     * stream.
     */
    private fun HttpsURLConnection.getResponseStream(): InputStream =
        try {
            inputStream
        } catch (e: IOException) {
            errorStream ?: throw e
        }

    suspend fun post(
        url: String,
        headers: Map<String, String>,
        body: InputStream,
        callback: UploadProgressListener,
        connectionTimeoutMillis: Int,
        readTimeoutMillis: Int,
    ): HttpResponse? {
        // No read limit and no bodyExists flag are passed, so the body is sent to its end and an
        // empty stream is not an error.
        return request(
            HttpMethod2.POST,
            url,
            headers,
            body,
            callback = callback,
            connectionTimeoutMillis = connectionTimeoutMillis,
            readTimeoutMillis = readTimeoutMillis,
        )
    }

    suspend fun request(
        method: HttpMethod2,
        url: String,
        headers: Map<String, String>,
        body: InputStream?,
        bodyReadLimit: Long? = null,
        bodyExists: Boolean? = null,
        callback: UploadProgressListener?,
        connectionTimeoutMillis: Int,
        readTimeoutMillis: Int,
    ): HttpResponse? {
        // Only https URLs are accepted because the connection is cast to HttpsURLConnection; any
        // other scheme fails before a connection is opened.
        if (!url.startsWith("https://")) throw IllegalArgumentException("protocol not supported: $url")

        val httpsUrlConnection = URL(url).openConnection() as HttpsURLConnection
        try {
            val chunkSize = 16 * 1024 // 16kb
            val connection = httpsUrlConnection.apply {
                val hasBody = body != null
                requestMethod = method.repr
                connectTimeout = connectionTimeoutMillis
                readTimeout = readTimeoutMillis
                setRequestProperty("Accept-Charset", "UTF-8")
                setRequestProperty("User-Agent", "File Picker Client - Android Kotlin")
                setRequestProperty("Connection", "Keep-Alive")
                setRequestProperty("Cache-Control", "no-cache")
                if (hasBody) {
                    setRequestProperty("Transfer-Encoding", "chunked")
                }

                // Caller headers are set after the defaults, so they replace any default with the
                // same name.
                for ((k, v) in headers) {
                    setRequestProperty(k, v)
                }

                // Chunked streaming sends each write as it happens instead of buffering the whole
                // body to compute a length.
                setChunkedStreamingMode(chunkSize)
                doInput = true
                doOutput = hasBody
                useCaches = false
            }

            // Stays false when there is no body and becomes null when there is no callback.
            var cancel: Boolean? = false

            if (body != null) {

                val wt = try {
                    connection.outputStream
                } catch (e: NullPointerException) {
                    // A NullPointerException from outputStream is rethrown as an IOException, so
                    // callers see a network-type failure.
                    throw IOException("System DNS lookup failure", e)
                }

                wt.use { ws ->
                    val buffer = ByteArray(chunkSize)
                    // Example: a limit of 40000 reads 16384, 16384 and then 7232 bytes, after
                    // which remaining is 0 and the loop exits; with no limit, only the end of the
                    // stream stops it.
                    var remaining = bodyReadLimit ?: Long.MAX_VALUE
                    var progress = 0L
                    while (remaining > 0) {
                        val toRead = minOf(chunkSize.toLong(), remaining).toInt()
                        val read = try {
                            body.read(buffer, 0, toRead)
                        } catch (e: IOException) {
                            throw InputReadError("Unable to read the input stream", e)
                        }
                        remaining -= read
                        if (read <= -1) {
                            // With bodyExists true, reaching the end before any byte was written
                            // counts as an input error rather than an empty upload.
                            if (bodyExists == true && progress == 0L) {
                                // the input prematurely ends
                                throw InputReadError("Input file is ended prematurely", StreamCorruptedException("Unexpected end of input"))
                            }
                            break
                        }
                        // A zero-byte read writes nothing and reads again.
                        if (read == 0) {
                            continue
                        }
                        ws.write(buffer, 0, read)
                        cancel = callback?.shouldContinue()
                        if (cancel == true) {
                            break
                        }
                        // progress is the running total of bytes written, and it is the value the
                        // listener receives.
                        progress += read
                        callback?.onProgress(progress)
                    }
                }
            }

            // The response is not read when the loop stopped early.
            if (cancel == true) {
                return null
            }
            val respData = connection.getResponseStream().readBytes()

            return HttpResponse(
                connection.responseCode,
                connection.responseMessage,
                connection.headerFields,
                respData,
            )
        } finally {
            // Runs on success, on exception and on early return alike.
            httpsUrlConnection.disconnect()
        }
    }

    /**
     * repr is the exact verb string passed to requestMethod.
     */
    enum class HttpMethod2(val repr: String) {
        HEAD("HEAD"),
        GET("GET"),
        POST("POST"),
        PATCH("PATCH"),
    }
}
