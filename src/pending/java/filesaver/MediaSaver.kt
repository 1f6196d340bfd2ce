package filesaver

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.contentValuesOf
import app.ext2.charUtf8Length
import app.ext2.exhaustive
import app.ext2.utf8Length
import app.media3.FileType
import app.media3.FileUtils
import app.media3.ImageTypeDetector
import app.util2.StorageMode
import filesaver.MediaSaver.MediaType.AUDIO
import filesaver.MediaSaver.MediaType.DOWNLOAD
import filesaver.MediaSaver.MediaType.IMAGE
import filesaver.MediaSaver.MediaType.VIDEO
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import kotlin.math.min

/**
 * 媒体保存口.
 *
 */
object MediaSaver {

    /**
     * media 类型
     */
    enum class MediaType {
        IMAGE, VIDEO, AUDIO, DOWNLOAD;

        companion object {
            fun fromMimeType(mimeType: String): MediaType = when (mimeType.lowercase(Locale.ROOT)) {
                /* image */
                "image/png", "image/jpeg", "image/webp",  "image/x-ms-bmp", "image/gif" -> IMAGE
                "image/heif", "image/heic" -> if (StorageMode.isScoped) IMAGE else DOWNLOAD
                /* video */
                "video/mp4", "video/webm", "video/x-matroska", "video/3gpp", "video/quicktime" -> VIDEO
                /* audio */
                "audio/mpeg", "audio/mp3", "audio/ogg", "audio/vorbis", "audio/amr", "audio/3gpp",
                "audio/3gpp2", "audio/mp2", "audio/flac", "audio/mp4", "audio/x-m4a", "audio/x-wav" -> AUDIO
                else -> DOWNLOAD
            }
        }
    }

    private fun detectFileType(source: FilterConfig): FileType? = when (source) {
        is FilterConfig.Bytes -> {
            // The stream is closed after detection. Closing a ByteArrayInputStream has no effect,
            // but use keeps the pattern uniform.
            val stream = ByteArrayInputStream(source.bytes)
            stream.use {
                ImageTypeDetector.detectStream(it, checkMaliciousData = true)
            }
        }

        is FilterConfig.FileSource -> {
            ImageTypeDetector.detectFile(source.file, checkMaliciousData = true)
        }
    }

    /**
     * 247 is the byte limit on UTF-8 length. Empty names and names containing a null or a slash
     * are rejected.
     */
    private fun isValidFileName(name: String): Boolean {
        val len = utf8Length(name)
        return (len in 1 .. 247) && !name.contains('\u0000') && !name.contains('/')
    }

    /**
     * Trims or truncates the file name according to the following rules:
     *  1. Trim leading and trailing spaces
     *  2. Remove null, whitespaces, and forward slashes
     *  3. Truncate the name so that the whole file name fits in 247 bytes
     *  4. If the extension is missing or invalid based on the detected file type, replace it with the correct one
     *
     * @param originalName The original file name
     * @param detectedFileType The file type of file
     * @return The modified file name
     */
    private fun sanitizeFileName(originalName: String, detectedFileType: FileType?): String {
        fun matchesDetectedType(name: String, extensionOnly: Boolean): Boolean {
            // Content of unknown or undetected type accepts any name or extension.
            if (detectedFileType == FileType.UNKNOWN || detectedFileType == null) {
                return true
            }
            return if (extensionOnly) detectedFileType.matchesExtension(name) else detectedFileType.matchesName(name)
        }

        // Keeps whole chars while the running UTF-8 byte count stays within targetLength. For
        // example, "aé" with a limit of 2 gives "a", since "é" takes 2 bytes.
        fun truncateToByteLength(name: String, targetLength: Int): String {
            var acc = 0
            var idx = -1
            for (i in name.indices) {
                val char = name[i]
                val currAcc = acc + charUtf8Length(char)
                if (currAcc > targetLength) {
                    idx = i
                    break
                }
                acc = currAcc
            }
            if (idx < 0) return name
            return name.substring(0, idx)
        }

        val trimName = originalName.trim()
        // A name that is already valid and matches the detected type is returned unchanged, apart
        // from the trim.
        if (isValidFileName(trimName) && matchesDetectedType(trimName, false)) {
            return trimName
        }

        // Always regard the substring after the last `.` as the extension.
        // If there is no `.`, the whole string is treated as the file name, and there is no extension.
        // If the only `.` is the first character, everything after it is considered the extension.
        // For example, `.txt` will have `txt` as its extension.
        val lastDotLoc = trimName.lastIndexOf('.')
        val (name, extension) = when {
            lastDotLoc < 0 -> trimName to ""
            lastDotLoc == 0 -> "" to trimName.substring(startIndex = 1)
            else -> trimName.substring(0, lastDotLoc) to trimName.substring(startIndex = lastDotLoc + 1)
        }

        // Trim the extension name
        // 1. Null, whitespace, or `/`
        // 2. Max length: 6
        // 3. Extension must match the detected type
        var trimExtension = extension.replace(Regex("[\u0000\u0020/]"), "")
            .let { it.substring(startIndex = 0, endIndex = min(6, it.length)) }
        // When the extension does not fit the detected type, it is replaced by the detected type's
        // extension. If detection returned null, the extension check always passes, so no
        // replacement happens.
        if (!matchesDetectedType(trimExtension, true)) {
            trimExtension = detectedFileType?.extension ?: FileType.UNKNOWN.extension
        }

        // Counts the dot only when an extension will be joined. For example, a 3-byte "png"
        // reserves 4 bytes and leaves 243 for the base name.
        val extensionLen = if (trimExtension.isNotEmpty()) utf8Length(trimExtension) + 1 else 0
        val maxEligibleNameLen = 247 - extensionLen // 247 bytes in total for name, dot and extension

        // Trim name
        // 1. null, more than 1 space, and `/`
        // 2. Byte count must not exceed `maxEligibleNameLen`
        var trimBaseName = name.replace(Regex("[\u0000/\u0020]+"), "\u0020").trim()
        trimBaseName = truncateToByteLength(trimBaseName, maxEligibleNameLen)
            .ifBlank { "Unnamed" }

        // combine name and extension
        return when (trimExtension.isNotEmpty()) {
            true -> "$trimBaseName.$trimExtension"
            false -> trimBaseName
        }
    }

    /**
     * Writes data from the given source to the specified output file.
     *
     * @param source The source data to be written.
     * @param outputFile The output file to write the data to.
     * @return The output file after the data has been written.
     * @throws IOException If there is no parent directory or if the parent directory cannot be created.
     */
    private fun writeToFile(source: FilterConfig, outputFile: File): File {
        // A file with no parent, such as the filesystem root, cannot be written.
        val parentDir = outputFile.parentFile ?: throw IOException("unable to write to root")
        if (!FileUtils.makeDirectory(parentDir)) {
            throw IOException("unable to create parent directory")
        }

        when (source) {
            is FilterConfig.FileSource -> {
                // The copy overwrites any existing target. The legacy path relies on the name
                // probing above to avoid clashes.
                source.file.copyTo(outputFile, overwrite = true)
            }

            is FilterConfig.Bytes -> {
                outputFile.writeBytes(source.bytes)
            }
        }.exhaustive

        return outputFile
    }

    /**
     * Returns a boolean indicating whether the app is using legacy storage.
     * @return `true` if the app is using legacy storage, `false` otherwise.
     */
    fun isLegacyStorage(): Boolean {
        return !StorageMode.isScoped
    }

    private fun saveToExternalStorage(context: Context, source: FilterConfig, fileName: String, dirName: String): File? {
        val root = context.getExternalFilesDir(null) ?: return null
        // Strips the app-specific tail after the two segments before the package name, leaving the
        // shared storage root with dirName appended. The dots in the package name are escaped so
        // that they match only literal dots.
        val path = root.absolutePath.replace(
            "/[^/]*/[^/]*/${context.packageName.replace(".", "\\.")}.*$".toRegex(),
            ""
        ) + "/" + dirName
        val dir = File(path)

        var locateName = fileName
        val pos = locateName.indexOf(".")
        val prefix = if (pos != -1) locateName.substring(0, pos) else locateName
        // Holds the first dot onward, so "a.tar.gz" with a clash becomes "a(1).tar.gz". The
        // numbering splits at the first dot, not the last.
        @Suppress("LocalVariableName")
        val _suffix = if (pos != -1) locateName.substring(pos, fileName.length) else ""
        var index = 0
        // Probes "name", then "prefix(1)suffix", "prefix(2)suffix" and so on until a free name
        // turns up. If probing throws SecurityException, the original name is used and may be
        // overwritten.
        try {
            var existingFile = File(dir, locateName)
            while (existingFile.exists()) {
                index++
                locateName = "$prefix($index)$_suffix"
                existingFile = File(dir, locateName)
            }
        } catch (e: SecurityException) {
            // fall back to the original name
            locateName = fileName
        }
        // On success a media scan broadcast is sent so the new file shows up for other apps. An
        // IOException is printed and rethrown with the original error as its cause.
        return try {
            val file = writeToFile(source, File(dir, locateName))
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(file)
            context.sendBroadcast(intent)
            file
        } catch (e: IOException) {
            e.printStackTrace()
            throw IOException("Unable to save to external storage", e)
        }
    }

    private fun saveToMediaStore(
        context: Context,
        source: FilterConfig,
        dirName: String,
        fileName: String,
        mimeType: String,
        mediaType: MediaType,
    ): SaveResult {
        val contentResolver = context.contentResolver
        val contentUri = when (mediaType) {
            IMAGE -> MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            VIDEO -> MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            AUDIO -> MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            DOWNLOAD -> MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        }
        val mediaRootDir = when (mediaType) {
            IMAGE -> Environment.DIRECTORY_PICTURES
            VIDEO -> Environment.DIRECTORY_MOVIES
            AUDIO -> Environment.DIRECTORY_MUSIC
            DOWNLOAD -> Environment.DIRECTORY_DOWNLOADS
        }
        val relativePath = buildString {
            append(mediaRootDir.exhaustive)
            if (dirName.isNotEmpty()) {
                append("/$dirName")
            }
        }

        // Insert the current time in milliseconds before the extension
        val displayName = buildString {
            append(fileName)
            val pos = lastIndexOf(".")
            insert(
                when (pos == -1) {
                    true -> fileName.length
                    false -> pos
                },
                "_${System.currentTimeMillis()}"
            )
        }

        // IS_PENDING = 1 hides the entry from other apps while its bytes are still being written.
        val values = contentValuesOf(
            MediaStore.MediaColumns.DISPLAY_NAME to displayName,
            MediaStore.MediaColumns.RELATIVE_PATH to relativePath,
            MediaStore.MediaColumns.MIME_TYPE to mimeType,
            MediaStore.MediaColumns.IS_PENDING to 1
        )

        val uri = contentResolver.insert(contentUri, values) ?: throw IOException("media store error")
        // If no descriptor is returned, nothing is written, yet the entry is still published
        // below.
        try {
            contentResolver.openFileDescriptor(uri, "w", null)?.use {
                FileOutputStream(it.fileDescriptor).use { stream ->
                    when (source) {
                        is FilterConfig.FileSource -> {
                            FileInputStream(source.file).use { istream ->
                                istream.copyTo(stream)
                            }
                        }

                        is FilterConfig.Bytes -> {
                            stream.write(source.bytes)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            contentResolver.delete(uri, null, null)
            throw e
        }
        // The entry is published only after the stream is closed. If writing throws first, the
        // entry is deleted.
        values.clear()
        values.put(MediaStore.MediaColumns.IS_PENDING, 0)
        contentResolver.update(uri, values, null, null)
        return SaveResult.UriResult(uri)
    }

    /**
     * Saves the given [source] data to a file with the given [fileName].
     *
     * @param context The context to use for accessing the file system.
     * @param dirName The directory name under the root directory of shared storage.
     * @param source The source data to save.
     * @param fileName The name of the file to save the data to.
     * @param mimeType The MIME type of the file. If null, it will be detected from the file content.
     * @param mediaType The [MediaType] of the file. This is used to determine the root directory of the external storage.
     * @return A [SaveResult] object representing the location of the saved file.
     * @throws IOException If unable to create the parent directory or write the data to the file.
     */
    fun save(context: Context,
             source: FilterConfig,
             fileName: String,
             dirName: String = "acmesoft/${context.packageName}/files",
             mimeType: String? = null,
             mediaType: MediaType? = null): SaveResult {
        // Detection runs with checkMaliciousData enabled. Its result drives the MIME type, the
        // media type and the extension repair.
        val fileType = detectFileType(source)
        // The MIME type falls back in order: the caller's value, then the detected type, then
        // UNKNOWN.
        val mimeType0 = mimeType ?: fileType?.mimeType ?: FileType.UNKNOWN.mimeType
        val mediaType0 = mediaType ?: MediaType.fromMimeType(mimeType0)
        val filename0 = sanitizeFileName(fileName, fileType)
        // Scoped storage goes through MediaStore and returns a Uri. Legacy storage writes a real
        // file and returns a File.
        return if (StorageMode.isScoped) saveToMediaStore(
            context = context,
            source = source,
            dirName = dirName,
            fileName = filename0,
            mediaType = mediaType0,
            mimeType = mimeType0
        ) else SaveResult.FileResult(
            saveToExternalStorage(
                context = context,
                source = source,
                fileName = filename0,
                dirName = dirName
            ) ?: throw IOException("Unable to save to external storage")
        )
    }
}
