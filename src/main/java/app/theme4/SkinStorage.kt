/*
 * Maps each skin storage kind to its own subdirectory under the skin files directory.
 */
package app.theme4

import app.storage2.FilesSubDirectory
import java.io.File

enum class SkinStorage(private val subDirName: String, private val expectedSize: Long) {
    DEFAULT(
        subDirName = "default",
        expectedSize = 128 * 1024L * 1024L,
    );

    /**
     * This is recomputed on every read, and mkdirs runs only when the folder is missing.
     */
    val directory: File
        get() = FilesSubDirectory.SKIN.ensureDir().resolve(subDirName)
            .also { if (!it.exists()) it.mkdirs() }

}
