/*
 * HTTP response holding the status code and message, headers keyed by name, and raw body bytes.
 */
package app.imageops

data class HttpResponse(
    val statusCode: Int,
    val statusMessage: String,
    val headers: Map<String, List<String>>,
    val data: ByteArray
) {

    companion object
}
