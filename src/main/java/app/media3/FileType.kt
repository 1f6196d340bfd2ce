/*
 * Ties each file kind to one MIME type and its extensions, and turns a MIME string or an extension
 * back into a kind, ignoring case. All companion lookups search allTypes, which leaves out
 * UNKNOWN. A MIME miss gives null, while an extension miss gives UNKNOWN. The is* checks test MIME
 * prefixes, except isDoc, which checks the eight PDF, office and text kinds.
 */
package app.media3

/**
 * The file kinds the app tells apart, each with its MIME type and the file extensions it goes by
 * (the first one is the usual extension).
 */
enum class FileType(val mimeType: String, private vararg val extensions: String) {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    WEBP("image/webp", "webp"),
    BMP("image/bmp", "bmp"),
    HEIC("image/heic", "heic"),
    HEIF("image/heif", "heif"),
    TIFF("image/tiff", "tiff", "tif"),
    SVG("image/svg+xml", "svg"),
    APNG("image/apng", "apng"),
    QOI("image/qoi", "qoi"),
    PSD("image/vnd.adobe.photoshop", "psd"),
    MP4("video/mp4", "mp4"),
    MOV("video/quicktime", "mov"),
    WEBM("video/webm", "webm"),
    MP3("audio/mpeg", "mp3"),
    AAC("audio/aac", "aac"),
    AUDIO("audio/*"),
    PDF("application/pdf", "pdf"),
    DOC("application/msword", "doc"),
    DOCX("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx"),
    PPT("application/vnd.ms-powerpoint", "ppt"),
    PPTX("application/vnd.openxmlformats-officedocument.presentationml.presentation", "pptx"),
    XLS("application/vnd.ms-excel", "xls"),
    XLSX("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx"),
    TXT("text/plain", "txt"),
    ZIP("application/zip", "zip"),
    RAR("application/vnd.rar", "rar"),
    ZIP7("application/x-7z-compressed", "7z"),
    UNKNOWN("application/octet-stream");

    /**
     * The first listed extension, for example "tiff" for TIFF. AUDIO and UNKNOWN list no
     * extensions and give an empty string.
     */
    val extension: String
        get() = extensions.firstOrNull() ?: ""

    /**
     * Compares the whole string, ignoring case. "IMAGE/PNG" matches PNG, but "image/jpg" matches
     * no kind, because JPEG holds "image/jpeg".
     */
    fun matchesMimeType(mime: String): Boolean = mimeType.equals(mime, ignoreCase = true)

    fun matches(mime: String): Boolean = matchesMimeType(mime)

    fun isVideo(): Boolean = isVideo(mimeType)

    /**
     * One leading dot is dropped, so ".JPG" becomes "JPG" and matches JPEG's "jpg".
     */
    fun matchesExtension(extension: String): Boolean {
        val bare = extension.removePrefix(".")
        return extensions.any { it.equals(bare, ignoreCase = true) }
    }

    companion object {
        fun allTypes(): List<FileType> = entries.filter { it != UNKNOWN }

        /** The MIME types of the known kinds: an order file of another kind can't be sent. */
        val allowedTypes: List<String>
            get() = allTypes().map { it.mimeType }

        fun fromMimeType(mime: String): FileType? = allTypes().firstOrNull { it.matchesMimeType(mime) }

        fun fromExtension(extension: String?): FileType =
            extension?.let { ext -> allTypes().firstOrNull { it.matchesExtension(ext) } } ?: UNKNOWN

        fun isImage(mime: String): Boolean = mime.startsWith("image/", ignoreCase = true)

        fun isVideo(mime: String): Boolean = mime.startsWith("video/", ignoreCase = true)

        fun isAudio(mime: String): Boolean = mime.startsWith("audio/", ignoreCase = true)

        fun isDoc(mime: String): Boolean =
            listOf(PDF, DOC, DOCX, PPT, PPTX, XLS, XLSX, TXT).any { it.matchesMimeType(mime) }
    }
}
