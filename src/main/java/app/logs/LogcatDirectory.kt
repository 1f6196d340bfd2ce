/*
 * Gives a lazily built logcat directory path under CacheDirectory.DALREREX.ensureDir(); the first
 * read of logcatDir runs both lazy blocks.
 */
package app.logs

import app.storage2.CacheDirectory
import java.io.File

object LogcatDirectory {
    private val baseDirLazy = lazy { createBaseDir() }
    private val logcatDirLazy = lazy { createLogcatDir() }

    private val baseDir: File
        get() = baseDirLazy.value

    val logcatDir: File
        get() = logcatDirLazy.value

    private fun createBaseDir(): File {
        return CacheDirectory.DALREREX.ensureDir()
    }

    private fun createLogcatDir(): File {
        // resolve only builds the path; it does not create the logcat folder.
        return baseDir.resolve("logcat")
    }
}
