/*
 * Fixed download subfolders, each resolving lazily to its subPath under one shared parent folder,
 * such as a path ending in /Paint_Video.
 */
package app.device

enum class DownloadPath(private val subPath: String) {
    /**
     * 应用下载目录
     */
    MAIN_DOWNLOADS("Huajia"),

    /**
     * 网页下载文件存放目录
     */
    WEB_DOWNLOAD("Web"),

    /**
     * 绘画视频存放目录
     */
    PAINT_VIDEO("Paint_Video");

    val path: String by lazy { buildPath(this) }

    companion object {
        private fun buildPath(downloadPath: DownloadPath): String =
            "Huajia/${downloadPath.subPath}"
    }
}
