/*
 * Lazily builds one FilterConfig from the default downloader cache directory and the main
 * downloads path; getDownloader returns that shared instance.
 */
package app.download

import app.device.DownloadPath
import app.storage2.CacheDirectory
import app.downloader.FilterConfig

private val downloader by lazy {
    createDownloader()
}

private fun createDownloader(): FilterConfig {
    // ensureDir runs only on first access, when the lazy value is built.
    return FilterConfig(
        CacheDirectory.DOWNLOADER_DEFAULT.ensureDir(),
        DownloadPath.MAIN_DOWNLOADS.getPath()
    )
}

fun getDownloader() = downloader
