/*
 * Output image formats, each holding the id that ImageUrlBuilder writes as the type parameter.
 */
package app.imageurl

internal enum class ImageFormat(private val formatId: String) {
    GIF("gif"),
    PNG("png"),
    JPEG("jpeg"),
    WEBP("webp");

    val id: String get() = formatId
}
