package upgrade.download

import app.download2.FileDownloader2
import app.storage2.CacheDirectory
import okhttp3.logging.HttpLoggingInterceptor

/** The downloader of the upgrade's installer package (temporary files in the upgrade cache folder). */
object UpGradeApi {
    fun create(): FileDownloader2 =
        FileDownloader2(CacheDirectory.VERSION_UPDATE.ensureDir().resolve("tmp"), HttpLoggingInterceptor.Level.NONE)
}
