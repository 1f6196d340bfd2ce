/*
 * Writes a SaveSource into shared storage and reports where it went: a File on the legacy path, a
 * content Uri otherwise. SaveSource hides whether the bytes stream from a file or come from
 * memory, so save only opens an output stream and hands it over. On the MediaStore path, the MIME
 * type guessed from the name picks the collection and root folder. An entry that was inserted but
 * failed to write is deleted before the IOException is rethrown.
 */
package filesaver

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.URLConnection

/** What is saved: a file's content or bytes already in memory. */
sealed interface SaveSource {
    fun writeTo(output: OutputStream)

    class File(val file: java.io.File) : SaveSource {
        override fun writeTo(output: OutputStream) = file.inputStream().use { it.copyTo(output); Unit }
    }

    class Bytes(val bytes: ByteArray) : SaveSource {
        override fun writeTo(output: OutputStream) = output.write(bytes)
    }
}

/**
 * Saves into the shared storage under [directory]: on legacy storage as a plain file (the caller holds the
 * storage permissions), from Android 10 on through MediaStore, images into Pictures and anything else into
 * Downloads.
 */
object FileSaver {
    fun isLegacyStorage(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q

    @Throws(IOException::class)
    fun save(context: Context, source: SaveSource, fileName: String, directory: String): SaveResult {
        if (isLegacyStorage()) {
            @Suppress("DEPRECATION")
            val dir = File(Environment.getExternalStorageDirectory(), directory)
            if (!dir.isDirectory && !dir.mkdirs()) throw IOException("cannot create $dir")
            val file = File(dir, fileName)
            // An existing file with the same name is overwritten. use closes the stream even when
            // writeTo throws.
            FileOutputStream(file).use { source.writeTo(it) }
            return SaveResult.FileResult(file)
        }
        // The type is guessed from the extension alone. For example, "a.png" gives image/png and
        // lands in Pictures/<directory>. An unknown extension gives null, so no MIME_TYPE is set
        // and the file goes to Downloads.
        val mimeType = URLConnection.guessContentTypeFromName(fileName)
        val isImage = mimeType?.startsWith("image/") == true
        val collection = if (isImage) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Downloads.EXTERNAL_CONTENT_URI
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            if (mimeType != null) put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            val root = if (isImage) Environment.DIRECTORY_PICTURES else Environment.DIRECTORY_DOWNLOADS
            put(MediaStore.MediaColumns.RELATIVE_PATH, "$root/$directory")
        }
        val resolver = context.contentResolver
        // When insert returns null, no entry was created, so there is nothing to delete.
        val uri = resolver.insert(collection, values) ?: throw IOException("MediaStore refused $fileName")
        try {
            val output = resolver.openOutputStream(uri) ?: throw IOException("cannot write $uri")
            output.use { source.writeTo(it) }
        } catch (e: IOException) {
            // This removes the half-written entry so no broken item stays in the collection.
            resolver.delete(uri, null, null)
            throw e
        }
        return SaveResult.UriResult(uri)
    }
}
