package app.media3

/**
 * File types the app recognises, with their MIME type and usual extension.
 */
enum class FileType(val mimeType: String, val extension: String) {
    JPEG("image/jpeg", "jpg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    WEBP("image/webp", "webp"),
    HEIC("image/heic", "heic"),
    HEIF("image/heif", "heif"),
    BMP("image/bmp", "bmp"),
    TIFF("image/tiff", "tiff"),
    QOI("image/qoi", "qoi"),
    MP4("video/mp4", "mp4"),
    MOV("video/quicktime", "mov"),
    UNKNOWN("application/octet-stream", "");

    fun matchesMimeType(value: String): Boolean = mimeType.equals(value, ignoreCase = true)

    /** Case-insensitive, with or without the leading dot; "jpeg" also names [JPEG]. */
    fun matchesExtension(value: String): Boolean {
        val bare = value.removePrefix(".")
        return bare.isNotEmpty() && (extension.equals(bare, ignoreCase = true) || (this == JPEG && bare.equals("jpeg", ignoreCase = true)))
    }

    companion object {
        /** MIME types of every recognised type. */
        val allowedTypes: List<String> = values().filter { it != UNKNOWN }.map { it.mimeType }

        fun fromExtension(extension: String?): FileType =
            extension?.let { ext -> values().firstOrNull { it.matchesExtension(ext) } } ?: UNKNOWN

        fun fromMimeType(mimeType: String): FileType? = values().firstOrNull { it.matchesMimeType(mimeType) }
    }
}
