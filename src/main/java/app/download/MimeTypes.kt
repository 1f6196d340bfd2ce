/*
 * Resolves a FileType from a MIME type or a file name, taking the first match in
 * FileType.allTypes(). File names whose extension matches no type fall back to the system's
 * extension-to-MIME table.
 */
package app.download

import android.webkit.MimeTypeMap
import app.media3.FileType

object MimeTypes {

    private val knownTypes = listOf(
        FileType.JPEG,
        FileType.PNG,
        FileType.GIF,
        FileType.BMP,
        FileType.SVG,
        FileType.TIFF,
        FileType.WEBP,
        FileType.APNG,
        FileType.PSD,
        FileType.PDF,
        FileType.DOC,
        FileType.DOCX,
        FileType.PPT,
        FileType.PPTX,
        FileType.XLS,
        FileType.XLSX,
        FileType.ZIP,
        FileType.RAR,
        FileType.ZIP7,
    )

    private val imageTypes = listOf(
        FileType.JPEG,
        FileType.PNG,
        FileType.BMP,
        FileType.SVG,
        FileType.WEBP,
        FileType.APNG,
    )

    private val knownMimeTypes = knownTypes.map { it.mimeType }

    private val imageMimeTypes = imageTypes.map { it.mimeType }


    /**
     * Exact string equality, so a different case or an added parameter finds nothing and gives
     * null.
     */
    fun fromMimeType(mimeType: String): FileType? {
        return FileType.allTypes().firstOrNull {
            it.mimeType == mimeType
        }
    }

    fun fromFileName(fileName: String): FileType? {
        // Takes the text after the last dot: "a.tar.gz" gives "gz"; with no dot, lastIndexOf is -1
        // and the whole name, such as "README", is used.
        val extendName = fileName.substring(fileName.lastIndexOf('.') + 1)
        val fileType = FileType.allTypes().firstOrNull { it.matchesExtension(extendName) }
        if (fileType != null) {
            return fileType
        }

        // Fall back to the system's extension-to-MIME mapping
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extendName)
        // The system table returns null for unknown extensions; a known MIME type with no matching
        // FileType still ends in null.
        if (!mimeType.isNullOrBlank()) {
            return FileType.allTypes().firstOrNull {
                it.mimeType == mimeType
            }
        }
        return null
    }

}
