package filesaver

import android.net.Uri
import java.io.File

/**
 * A sealed interface to represent the result of saving a file.
 * If the value is a File, then the file is saved to the external storage.
 * If the value is a Uri, then the file is saved to the Android MediaStore.
 */
sealed interface SaveResult {
    /**
     * Represents the result of saving a file as a [File].
     *
     * @param file The saved file.
     */
    @JvmInline
    value class FileResult(val file: File) : SaveResult

    /**
     * Represents the result of saving a file as a [Uri].
     *
     * @param uri The uri of the saved file.
     */
    @JvmInline
    value class UriResult(val uri: Uri) : SaveResult
}
