/*
 * Gives a lazily built ui_trace directory path under FilesSubDirectory.DALREREX.ensureDir(); the
 * first read of uiTraceDir runs both lazy blocks.
 */
package app.logs

import app.storage2.FilesSubDirectory
import java.io.File

object UiTraceDirectory {
    private val baseDirLazy = lazy { createBaseDir() }
    private val uiTraceDirLazy = lazy { createUiTraceDir() }

    private val baseDir: File
        get() = baseDirLazy.value

    val uiTraceDir: File
        get() = uiTraceDirLazy.value

    private fun createBaseDir(): File {
        return FilesSubDirectory.DALREREX.ensureDir()
    }

    private fun createUiTraceDir(): File {
        // resolve only builds the path; it does not create the ui_trace folder.
        return baseDir.resolve("ui_trace")
    }
}
