/*
 * Carries an HTTP reply's status code, status message, header map and body bytes, with custom
 * equality, hashing and a string form that prints the body as its byte values.
 */
package http

class HttpResponse(
    val statusCode : Int,
    val statusMessage : String,
    private val headers : Map<String, List<String>>,
    val data : ByteArray
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HttpResponse) return false

        if (statusCode != other.statusCode) return false
        if (statusMessage != other.statusMessage) return false
        if (headers != other.headers) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = statusCode
        result = 31 * result + statusMessage.hashCode()
        result = 31 * result + headers.hashCode()
        // Hashes the byte content rather than the array reference.
        result = 31 * result + data.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "Response(statusCode=$statusCode, statusMessage=$statusMessage, headers=$headers, data=${data.contentToString()})"
    }

    companion object
}
