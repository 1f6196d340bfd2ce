/*
 * Output image formats, which appendImageView writes after the "/f/" segment.
 */
package app.imageops

enum class ImageFormat(val repr: String) {

    PNG("png"),
    JPEG("jpeg"),
    GIF("gif"),
    WEBP("webp"),
    BMP("bmp"),
    TIFF("tiff"),
    ASTC("astc"),
    HEIC("heic"),
    AVIF("avif"),
}
