/*
 * Names persistent subdirectories under the app's files directory, each created on demand by
 * ensureDir.
 */
package app.storage2

import app.util2.AppContext
import java.io.File

enum class FilesSubDirectory(
    private val subDirName: String,
    private val expectedSize: Long,
) {
    TRANSLATOR(
        subDirName = "translator",
        expectedSize = 4 * 1024 * 1024L, // 4MB
    ),
    SKIN(
        subDirName = "skin",
        expectedSize = 128 * 1024 * 1024L // 128MB
    ),
    IM_BUBBLE(
        subDirName = "im_bubble",
        expectedSize = 128 * 1024 * 1024L // 128MB
    ),
    DALREREX(
        subDirName = "dalrerex",
        expectedSize = 4 * 1024 * 1024L // 4MB
    ),

    ;
    fun ensureDir(): File {
        val baseDir = AppContext.instance.appContext.filesDir
        // Entries sit under a fixed intermediate folder, so SKIN resolves to
        // filesDir/<folder>/skin, and mkdirs creates that folder too on first use.
        val dir = baseDir.resolve("huajia").resolve(subDirName)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }
}
